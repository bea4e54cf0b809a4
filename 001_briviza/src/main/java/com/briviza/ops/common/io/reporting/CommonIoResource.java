/*
 * Supplies the "common-io-messages" bundle to AbstractResource through a lazily created single
 * instance.
 */
package com.briviza.ops.common.io.reporting;

public class CommonIoResource extends AbstractResource{

	

	

	@Override
	protected String getMessageResourceFileName(){
		return "common-io-messages";
	}



	public static CommonIoResource getInstance() {
		if (instance == null){
			instance = new CommonIoResource();
		}
		return instance;
	}
	
	private CommonIoResource(){}
	private static CommonIoResource instance;



}
