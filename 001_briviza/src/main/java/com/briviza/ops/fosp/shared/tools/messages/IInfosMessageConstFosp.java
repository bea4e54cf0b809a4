package com.briviza.ops.fosp.shared.tools.messages;

/**
 * Every key is the application id followed by a three-digit number. For example, with an
 * application id of ABC, AC_ADD_INFO is "ABC915". The values are built with method calls, so they
 * are not compile-time constants. The compiler does not inline them into other classes, and they
 * cannot be used as switch case labels. They are computed once, when this interface is initialized
 * on first access to one of its fields. MessageSourceServiceFosp.getApplicationIdFosp() must
 * therefore already return the right id at that moment. A later change of the id does not alter
 * these keys. If that call throws, initialization fails, and every later access to any key here
 * fails as well. The numbers used are 800 to 804 and 815 to 915, each exactly once. A new key
 * needs a number not already taken. Reusing a number would give two constants the same key, so
 * both would resolve to the same message.
 */
public interface IInfosMessageConstFosp {

  /** Info messages. */

  /** Check-in info message TITLE. */
  String P_ELT_CHECK_IN_TRIGGERED_INV_TASK_TITLE_INFO = new StringBuffer().append(
      MessageSourceServiceFosp.getApplicationIdFosp()).append("800").toString();

  /** Check-in info message COMMENT. */
  String P_ELT_CHECK_IN_TRIGGERED_INV_TASK_COMMENT_INFO = new StringBuffer().append(
      MessageSourceServiceFosp.getApplicationIdFosp()).append("801").toString();

  /** Check-in info message TITLE. */
  String P_ELT_CHECK_IN_FUNC_CODE_TASK_TITLE_INFO = new StringBuffer().append(
      MessageSourceServiceFosp.getApplicationIdFosp()).append("802").toString();

  /** Check-in info message COMMENT. */
  String P_ELT_CHECK_IN_FUNC_CODE_TASK_COMMENT_INFO = new StringBuffer().append(
      MessageSourceServiceFosp.getApplicationIdFosp()).append("803").toString();

  /** Shutdown aborted message TITLE. */
  String SERVER_SHUTDOWN_ABORTED_INFO = new StringBuffer().append(
      MessageSourceServiceFosp.getApplicationIdFosp()).append("804").toString();

  /** AC modification message TITLE. */
  String AC_MODIFY_INFO = new StringBuffer().append(MessageSourceServiceFosp.getApplicationIdFosp())
      .append("815").toString();

  /** AC deletion message TITLE. */
  String AC_DELETE_INFO = new StringBuffer().append(MessageSourceServiceFosp.getApplicationIdFosp())
      .append("816").toString();

  /** Manifest manual creation message TITLE. */
  String MANUAL_CREATION_INFO = new StringBuffer().append(
      MessageSourceServiceFosp.getApplicationIdFosp()).append("817").toString();

  /** Manifest manual modification message TITLE. */
  String MANUAL_MODIFICATION_INFO = new StringBuffer().append(
      MessageSourceServiceFosp.getApplicationIdFosp()).append("818").toString();

  /** Manifest manual loading message TITLE. */
  String MANUAL_LOADING_START_INFO = new StringBuffer().append(
      MessageSourceServiceFosp.getApplicationIdFosp()).append("819").toString();

  /** Manifest manual loading message TITLE. */
  String MANUAL_LOADING_FINISH_INFO = new StringBuffer().append(
      MessageSourceServiceFosp.getApplicationIdFosp()).append("820").toString();

  /** Manifest manual export message TITLE. */
  String MANUAL_EXPORT_START_INFO = new StringBuffer().append(
      MessageSourceServiceFosp.getApplicationIdFosp()).append("821").toString();

  /** Manifest manual export message TITLE. */
  String MANUAL_EXPORT_FINISH_INFO = new StringBuffer().append(
      MessageSourceServiceFosp.getApplicationIdFosp()).append("822").toString();

  /** Manifest manual revise message TITLE. */
  String MANUAL_REVISE_ALMOAST_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("823").toString();

  /** Manifest manual revise message TITLE. */
  String MANUAL_REVISE_SUCCESS_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("824").toString();

  /** Manifest manual integrity message TITLE. */
  String MANUAL_INTEGRITY_CHECKING_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("825").toString();

  /** Manifest manual prepare message TITLE. */
  String MANUAL_PREPARE_START_INFO = new StringBuffer().append(MessageSourceServiceFosp.getApplicationIdFosp())
			.append("826").toString();

  /** Manifest manual import message TITLE. */
  String MANUAL_LOADING_PREPARED_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("827").toString();

  /** Manifest manual QP message TITLE. */
  String MANUAL_QP_START_INFO = new StringBuffer().append(MessageSourceServiceFosp.getApplicationIdFosp())
			.append("828").toString();

  /** Manifest manual QP message TITLE. */
  String MANUAL_MANUAL_QP_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("829").toString();

  /** Manifest manual freezing message TITLE. */
  String MANUAL_FREEZING_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("830").toString();

  /** Manifest manual freezing message TITLE. */
  String MANUAL_FREEZING_INV_REPLACE_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("831").toString();

  /** Manifest manual freezing message TITLE. */
  String MANUAL_FREEZING_INV_NOT_REPLACE_NOT_EXIST_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("832").toString();

  /** Manifest manual freezing message TITLE. */
  String MANUAL_FREEZING_ELT_REMOVAL_IN_COPY_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("833").toString();

  /** Manifest manual freezing message TITLE. */
  String MANUAL_FREEZING_DUPACK_REMOVAL_IN_COPY_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("834").toString();

  /** Manifest manual freezing message TITLE. */
  String MANUAL_FREEZING_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("835").toString();

  /** Manifest manual dispatch message TITLE. */
  String MANUAL_DISPATCH_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("836").toString();

  /** Manifest manual dispatch message TITLE. */
  String MANUAL_DISPATCH_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("837").toString();

  /** Manifest manual export CP message TITLE. */
  String MANUAL_EXPORT_CP_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("838").toString();

  /** Manifest manual export CP message TITLE. */
  String MANUAL_EXPORT_CP_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("839").toString();

  /** Manifest manual export VP message TITLE. */
  String MANUAL_EXPORT_VP_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("840").toString();

  /** Manifest manual export VP message TITLE. */
  String MANUAL_EXPORT_VP_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("841").toString();

  /** Manifest manual VP validation message TITLE. */
  String MANUAL_VALIDATE_VP_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("842").toString();

  /** Manifest manual VP validation message TITLE. */
  String MANUAL_VALIDATE_VP_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("843").toString();

  /** Manifest manual VP rejection message TITLE. */
  String MANUAL_REJECT_VP_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("844").toString();

  /** Manifest manual VP rejection message TITLE. */
  String MANUAL_REJECT_VP_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("845").toString();

  /** Manifest manual EXPORT BD message TITLE. */
  String MANUAL_EXPORT_DB_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("846").toString();

  /** Manifest manual EXPORT BD message TITLE. */
  String MANUAL_EXPORT_DB_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("847").toString();

  /** Manifest manual IMPORT BD message TITLE. */
  String MANUAL_IMPORT_DB_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("848").toString();

  /** Manifest manual IMPORT BD message TITLE. */
  String MANUAL_IMPORT_DB_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("849").toString();

  /** Manifest manual IMPORT CP message TITLE. */
  String MANUAL_IMPORT_CP_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("850").toString();

  /** Manifest manual IMPORT CP message TITLE. */
  String MANUAL_IMPORT_CP_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("851").toString();

  /** Manifest manual CANCEL CP message TITLE. */
  String MANUAL_CANCEL_CP_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("852").toString();

  /** Manifest manual CANCEL CP message TITLE. */
  String MANUAL_CANCEL_CP_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("853").toString();

  /** Manifest manual CANCEL CP message TITLE. */
  String MANUAL_CANCEL_CP_UPDATE_DUPACK_SOL_STATUS_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("854").toString();

  /** Manifest manual CANCEL CP message TITLE. */
  String MANUAL_CANCEL_CP_BAD_SOL_SATATUS_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("855").toString();

  /** Manifest manual publish message TITLE. */
  String MANUAL_PUBLISH_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("856").toString();

  /** Manifest manual publish message TITLE. */
  String MANUAL_PUBLISH_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("857").toString();

  /** Manifest manual DELTA message TITLE. */
  String MANUAL_DELTA_INFO = new StringBuffer().append(MessageSourceServiceFosp.getApplicationIdFosp())
      .append("858").toString();

  /** Manifest manual FULL message TITLE. */
  String MANUAL_FULL_INFO = new StringBuffer().append(MessageSourceServiceFosp.getApplicationIdFosp())
      .append("859").toString();

  /** Manifest manual download message TITLE. */
  String MANUAL_DOWNLOAD_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("860").toString();

  /** Manifest manual download message TITLE. */
  String MANUAL_DOWNLOAD_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("861").toString();

  /** Manifest manual deletion check message TITLE. */
  String MANUAL_DELETION_CHECK_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("862").toString();

  /** Manifest manual deletion message TITLE. */
  String MANUAL_DELETION_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("863").toString();

  /** Manifest manual deletion message TITLE. */
  String MANUAL_DELETION_PRODUCT_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("864").toString();  

  /** Manifest manual deletion message TITLE. */
  String MANUAL_DELETION_TASK_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("865").toString();
  
  /** Manifest manual deletion message TITLE. */
  String MANUAL_DELETION_MAN_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("866").toString();
  
  /** Manifest manual deletion message TITLE. */
  String MANUAL_ARCHIVING_FILES_INFO = new StringBuffer().append(
    MessageSourceServiceFosp.getApplicationIdFosp()).append("867").toString();

  /** Manifest manual deletion message TITLE. */
  String MANUAL_CLEANING_FILES_INFO = new StringBuffer().append(
    MessageSourceServiceFosp.getApplicationIdFosp()).append("868").toString();
  
  /** Manifest manual deletion message TITLE. */
  String MANUAL_RESTORING_FILES_INFO = new StringBuffer().append(
    MessageSourceServiceFosp.getApplicationIdFosp()).append("869").toString();
  
  /** Manual deletion message TITLE. */
  String MANUAL_DELETION_DONE_INFO = new StringBuffer().append(
    MessageSourceServiceFosp.getApplicationIdFosp()).append("870").toString();
 
  /** Manual deletion message TITLE. */
  String MANUAL_DELETION_FAILED_INFO = new StringBuffer().append(
    MessageSourceServiceFosp.getApplicationIdFosp()).append("871").toString();


  /** Solution check out message TITLE. */
  String SOLUTION_CHECK_OUT_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("872").toString();

  /** Solution check in message TITLE. */
  String SOLUTION_CHECK_IN_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("873").toString();

  /** Solution checkout cancel message TITLE. */
  String SOLUTION_CHECK_OUT_CANCEL_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("874").toString();

  /** Solution creation message TITLE. */
  String SOLUTION_CREATE_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("875").toString();

  /** Solution end of autorhing message TITLE. */
  String SOLUTION_FINISH_AUTHORING_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("876").toString();

  /** Solution in validation message TITLE. */
  String SOLUTION_IN_VALIDATION_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("877").toString();

  /** Solution validated message TITLE. */
  String SOLUTION_VALIDATED_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("878").toString();

  /** Solution in approbation message TITLE. */
  String SOLUTION_IN_APPROBATION_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("879").toString();

  /** Solution approved info = TITLE. */
  String SOLUTION_APPROVED_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("880").toString();

  /** Solution released info = TITLE. */
  String SOLUTION_RELEASED_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("881").toString();

  /** Solution update message TITLE. */
  String SOLUTION_UPDATE_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("882").toString();

  /** Solution effectivity modification by removing message TITLE. */
  String SOLUTION_EFFECTIVITY_REMOVED_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("883").toString();

  /** Solution effectivity modification by adding message TITLE. */
  String SOLUTION_EFFECTIVITY_ADDED_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("884").toString();

  /** Solution effectivity modification message TITLE. */
  String SOLUTION_EFFECTIVITY_CHANGED_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("885").toString();

  /** Solution cause status modification message TITLE. */
  String SOLUTION_COPY_CAUSE_STATUS_CHANGED_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("886").toString();

  /** Action on solution cause status modification message TITLE. */
  String SOLUTION_ACTION_ON_SOL_CAUSE_STATUS_CHANGED_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("887").toString();

  /** Structural element creation info message TITLE. */
  String STRUCTURAL_ELT_CREATE_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("888").toString();

  /** Product element move info message TITLE. */
  String PRODUCT_ELT_MOVE_INFO = new StringBuffer().append(MessageSourceServiceFosp.getApplicationIdFosp())
      .append("889").toString();

  /** Product element rename info message TITLE. */
  String PRODUCT_ELT_RENAME_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("890").toString();

  /** Product element paste info message TITLE. */
  String PRODUCT_ELT_PASTE_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("891").toString();

  /** Product element delete info message TITLE. */
  String PRODUCT_ELT_DELETE_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("892").toString();

  /** Product element delete info message TITLE. */
  String PRODUCT_ELT_DELETE_TRIGGERED_INV_TASK_TITLE_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("893").toString();

  /** Product element delete info message TITLE. */
  String PRODUCT_ELT_DELETE_TRIGGERED_INV_TASK_COMMENT_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("894").toString();
  
  /** Product element change effectivity info message TITLE. */
  String PRODUCT_ELT_CHG_EFFECT_TRIGGERED_INV_TASK_TITLE_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("895").toString();

  /** Product element change effectivity info message TITLE. */
  String PRODUCT_ELT_CHG_EFFECT_TRIGGERED_INV_TASK_COMMENT_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("896").toString();

  /** Product element end of authoring info message TITLE. */
  String PRODUCT_ELT_FINISH_AUTHORING_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("897").toString();

  /** Product element realsed message TITLE. */
  String PRODUCT_ELT_RELEASE_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("898").toString();

  /** Copy of external documents messsage info TITLE. */
  String EXTDOC_COPY_FROM_MAN_TO_OTHER_TASK_TITLE_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("899").toString();

  /** Copy of external documents messsage info TITLE. */
  String EXTDOC_COPY_FROM_MAN_TO_OTHER_TASK_COMMENT_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("900").toString();

  /** Attribute value modification messsage info. */
  String PRODUCT_ELT_ATTRIBUTE_VALUE_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("901").toString();

  /** Database repair start info. */
  String REPAIR_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("902").toString();

  /** Database repair finish info. */
  String REPAIR_FINISH_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("903").toString();

  /** FTP start info. */
  String FTP_SERVER_STARTING_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("904").toString();
  
  /** FTP start info. */
  String FTP_SERVER_START_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("905").toString();
  
  /** FTP stop info. */
  String FTP_SERVER_STOPPING_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("906").toString();
  
  /** FTP stop info. */
  String FTP_SERVER_STOP_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("907").toString();
  
  /** FTP no config file info. */
  String FTP_SERVER_NO_CONFIG_FILE_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("908").toString();
  
  /** Manifest manual freezing cancel message TITLE. */
  String MANUAL_FREEZING_CANCEL_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("909").toString();
  
  /** Manifest manual dispatch cancel message TITLE. */
  String MANUAL_DISPATCH_CANCEL_INFO = new StringBuffer().append(
			MessageSourceServiceFosp.getApplicationIdFosp()).append("910").toString();
  
  /** Element deletion failed message TITLE. */
  String ELEMENT_DELETION_FAILED_INFO = new StringBuffer().append(
    MessageSourceServiceFosp.getApplicationIdFosp()).append("911").toString();

  /** Product element paste info message TITLE. */
  String PRODUCT_ELT_PASTE_AIRBUS_INFO = new StringBuffer().append(
      MessageSourceServiceFosp.getApplicationIdFosp()).append("912").toString();

  /** Product element paste with overwrite info message TITLE. */
  String PRODUCT_ELT_PASTE_AIRBUS_OVERWRITE_INFO = new StringBuffer().append(
      MessageSourceServiceFosp.getApplicationIdFosp()).append("913").toString();

  /** Product paste info message TITLE. */
  String PRODUCT_PASTE_INFO = new StringBuffer().append(
		  MessageSourceServiceFosp.getApplicationIdFosp()).append("914").toString();

  /** AC add info message TITLE. */
  String AC_ADD_INFO = new StringBuffer().append(
		  MessageSourceServiceFosp.getApplicationIdFosp()).append("915").toString();
}
