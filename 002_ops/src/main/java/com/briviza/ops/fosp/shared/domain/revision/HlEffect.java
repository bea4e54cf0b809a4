/*
 * Automatic record given the AUTOMATIC_TYPE_EFFECT code (1) by its constructor. Added and removed
 * MSN values are each kept as one comma-joined string, built by addMsnAdd and addMsnDel and split
 * back by getMsnAddList and getMsnDelList; the booleans msnAddAll and msnDelAll are stored
 * independently of those strings.
 */
package com.briviza.ops.fosp.shared.domain.revision;

public class HlEffect extends Automatic {

	private static final long serialVersionUID = -731707183017968991L;

	private static final String VALUE_SEPARATOR = ",";
	
	private String msnAdd=null;
	private String msnDel=null;
	private boolean msnAddAll=false;
	private boolean msnDelAll=false;
	
	
	public HlEffect() {
		super();
		this.setAutomaticType(Automatic.AUTOMATIC_TYPE_EFFECT);
	}
	public String getMsnAdd() {
		return msnAdd;
	}
	public void setMsnAdd(String msnAdd) {
		this.msnAdd = msnAdd;
	}
	
	public void addMsnAdd(String msn) {
		// The first value is stored as is and later ones are appended after a comma: adding "10"
		// then "20" gives "10,20".
		if(msnAdd == null )
			msnAdd = msn;
		else
			msnAdd+= VALUE_SEPARATOR+msn;
	}

	/**
	 * Get the list of MSN separated by VALUE_SEPARATOR 
	 */
	public String[] getMsnAddList(){
		// Returns null rather than an empty array when nothing was added; split drops trailing
		// empty pieces.
		if(msnAdd==null)
			return null;
		return msnAdd.split(VALUE_SEPARATOR);
	}
	
	public String getMsnDel() {
		return msnDel;
	}
	
	public void setMsnDel(String msnDel) {
		this.msnDel = msnDel;
	}
	
	public void addMsnDel(String msn) {
		if(msnDel == null )
			msnDel = msn;
		else
			msnDel+=VALUE_SEPARATOR+msn;
	}

	/**
	 * Get the list of MSN separated by VALUE_SEPARATOR 
	 */
	public String[] getMsnDelList(){
		if(msnDel==null)
			return null;
		return msnDel.split(VALUE_SEPARATOR);
	}
	
	public boolean isMsnAddAll() {
		return msnAddAll;
	}

	public void setMsnAddAll(boolean msnAddAll) {
		this.msnAddAll = msnAddAll;
	}

	public boolean isMsnDelAll() {
		return msnDelAll;
	}
	
	public void setMsnDelAll(boolean msnDelAll) {
		this.msnDelAll = msnDelAll;
	}
}
