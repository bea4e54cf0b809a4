package com.briviza.ops.shared.reporting;

/**
 * This class is defining the possible type of code we can find in the last
 * digit of library code.
 */
public class MessageTypeCode {

    /** This code is used to indicate a BITE state of the application. */
    public static final char BITE = '2';

    /** This code is used to indicate an unauthorized act performed by an user. */
    public static final char SECURITY = '2';

    /**
     * This code is used to indicate a SEVERE ERROR of the application. It is
     * used when:
     * <ul>
     * <li>we did not know how to recover.
     * <li>we are unable to inform the user what is the cause</li>
     * <li>This is a systematic consequence of an essential application able. If
     * bug is the application can't go to a degraded state, it MUST crash. For
     * instance, an AfmServer without indexeur, cleaner, or If a cleaner cant
     * reach the database, then the user has no way to fix hin the application,
     * and the library should fail.</li>
     * <li>If the cleaner runs on database but fails to purge, this may result
     * in an essential resource exhaust (CPU/Disk). Can be called as well with
     * incoherent model, and in the future, if patch is bringing a non backward
     * compatible data.</li>
     * </ul>
     */
    public static final char FATAL = '3';

    /**
     * This code is used to indicate an unexpected problem. It is used when 1 or
     * more of the above points are not true:
     * <ul>
     * <li>we did not know how to recover.
     * <li>we are unable to inform the user what is the cause</li>
     * <li>This is a systematic consequence of an essential application able.
     * </li>
     * <li>If we know that the consequence of the error is 1 or more use cases
     * or processing not operational.</li>
     * <li>This library is not critic for the application to function</li>
     * <li>If the application is controllable by the admin and or the user, so
     * that the application can resume to a stable state.</li>
     * </ul>
     */
    public static final char ERROR = '3';

    /**
     * This code is used to indicate a problem which should be solved by an
     * admin. The information must be relevant for an admin not a programmer.
     */
    public static final char WARNING = '4';

    /**
     * This code is used to provide informations about the normal process which
     * are interesting for admin (coded manually by the developers).
     */
    public static final char INFO = '6';

}
