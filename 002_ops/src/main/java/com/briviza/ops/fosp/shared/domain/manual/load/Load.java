/*
 * Holds one load's identifiers, part and slot numbers, target domain, owning product, creation
 * time and the names of its archive, LUH and LSH files. Values arrive through the five-argument
 * constructor, through the setters, or through setLoadFilesName, which sorts a file listing into
 * the file-name fields by suffix. equals and hashCode use only product and target domain. Loads
 * that differ only in part number, slot, uid or file names therefore count as equal in hash-based
 * collections.
 */
package com.briviza.ops.fosp.shared.domain.manual.load;

import com.briviza.ops.fosp.shared.domain.manual.Product;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class Load implements Serializable {

	private static final long serialVersionUID = -3025960199338529L;

	private String uid = null;
	private String packageName = null;
	private String identifier = null;
	private String partNumber = null;
	private String slotNumber = null;
	private LoadTargetDomain targetDomain = null;
	private String LSH_fileName = null;
	private String LUH_fileName = null;
	private String jar_fileName = null;
	private Date creationDate = null;
	private Product product = null;

	public Load() {

	}

	/**
	 * Stamps creationDate with the current time; uid, product and the file names stay null until
	 * set separately, while the no-argument constructor leaves every field null.
	 */
	public Load(final String partNumber, final String identifier, final String packageName, final String slotNumber,
			final LoadTargetDomain targetDomain) {
		this.setPackageName(packageName);
		this.setIdentifier(identifier);
		this.setPartNumber(partNumber);
		this.setSlotNumber(slotNumber);
		this.setTargetDomain(targetDomain);
		this.setCreationDate(new Date());
	}

	public Date getCreationDate() {
		return this.creationDate;
	}

	public void setCreationDate(final Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public void setPackageName(final String packageName) {
		this.packageName = packageName;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		// An empty uid is stored as null, so a later null check on getUid() treats an empty input
		// the same as a missing one.
		if ((uid != null) && (uid.length() == 0)) {
			uid = null;
		}
		this.uid = uid;
	}

	public String getIdentifier() {
		return this.identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getPartNumber() {
		return this.partNumber;
	}

	public void setPartNumber(final String partNumber) {
		this.partNumber = partNumber;
	}

	public String getSlotNumber() {
		return this.slotNumber;
	}

	public void setSlotNumber(final String slotNumber) {
		this.slotNumber = slotNumber;
	}

	public LoadTargetDomain getTargetDomain() {
		return this.targetDomain;
	}

	public void setTargetDomain(final LoadTargetDomain targetDomain) {
		this.targetDomain = targetDomain;
	}

	public String getJar_fileName() {
		return this.jar_fileName;
	}

	public void setJar_fileName(final String jar_fileName) {
		this.jar_fileName = jar_fileName;
	}

	public String getLSH_fileName() {
		return this.LSH_fileName;
	}

	public void setLSH_fileName(final String lshFileName) {
		this.LSH_fileName = lshFileName;
	}

	public String getLUH_fileName() {
		return this.LUH_fileName;
	}

	public void setLUH_fileName(final String luhFileName) {
		this.LUH_fileName = luhFileName;
	}

	/**
	 * Scans the list once and assigns names by suffix: jarEOF or tarEOF go to jar_fileName, luhEOF
	 * to LUH_fileName and lshEOF to LSH_fileName. A later match overwrites an earlier one, so of
	 * two names ending in jarEOF the one later in the array wins. Fields with no matching file
	 * keep their previous value. A null array or element throws NullPointerException.
	 */
	public void setLoadFilesName(final File[] loadFiles, final String jarEOF, final String tarEOF,
			final String luhEOF,
			final String lshEOF) {
		for (int i = 0; i < loadFiles.length; i++) {
			final String currentLoadFileName = loadFiles[i].getName();
			if (currentLoadFileName.endsWith(jarEOF)) {
				this.setJar_fileName(currentLoadFileName);
			} else if (currentLoadFileName.endsWith(tarEOF)) {
				this.setJar_fileName(currentLoadFileName);
			}

			// This check is independent of the archive check, so one name can fill more than one
			// field if the suffixes overlap.
			if (currentLoadFileName.endsWith(luhEOF)) {
				this.setLUH_fileName(currentLoadFileName);
			}

			if (currentLoadFileName.endsWith(lshEOF)) {
				this.setLSH_fileName(currentLoadFileName);
			}

		}
	}

	public void setProduct(final Product product) {
		this.product = product;

	}

	public Product getProduct() {
		return this.product;
	}

	@Override
	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (!(other instanceof Load)) {
			return false;
		}
		final Load load = (Load) other;
		// Equal when the products are both null or equal and the target domains are both null or
		// equal; every other field is ignored.
		return ((this.getProduct() == load.getProduct()) || ((this.getProduct() != null) && (load.getProduct() != null)
				&& this.getProduct().equals(load.getProduct())))
				&& ((this.getTargetDomain() == load.getTargetDomain())
						|| ((this.getTargetDomain() != null) && (load.getTargetDomain() != null)
								&& this.getTargetDomain().equals(load.getTargetDomain())));
	}

	@Override
	public int hashCode() {
		// Combines the same two fields equals compares, so equal loads hash alike; with both
		// fields null the result is 37 * (37 * 17) = 23273.
		int result = 17;

		result = (37 * result) + ((this.getProduct() == null) ? 0 : this.getProduct().hashCode());
		result = (37 * result) + ((this.getTargetDomain() == null) ? 0 : this.getTargetDomain().hashCode());
		return result;
	}
}
