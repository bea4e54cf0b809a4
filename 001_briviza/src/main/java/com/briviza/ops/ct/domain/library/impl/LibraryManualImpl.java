/*
 * Mutable bean for a library manual, filled through setters after the no-argument constructor.
 * Equality and hash code use only path and view, so the readable manual list never affects them.
 */
package com.briviza.ops.ct.domain.library.impl;

import com.briviza.ops.ct.domain.library.ILibraryManual;
import com.briviza.ops.ct.domain.library.IReadableManual;

import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class LibraryManualImpl implements ILibraryManual {
	private String path;

	private String view;

	/**
	 * Stored by reference, so the setter and getter share one list with the caller.
	 */
	private List<IReadableManual> readableManuals;

	public LibraryManualImpl() {
		super();
	}

	/**
	 * @return Returns the path.
	 */
	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return Returns the view.
	 */
	public String getView() {
		return this.view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public List<IReadableManual> getReadableManuals() {
		return this.readableManuals;
	}

	public void setReadableManuals(List<IReadableManual> readableManuals) {
		this.readableManuals = readableManuals;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;

		if (obj == null) {
			result = false;
		} else if (obj == this) {
			result = true;
		} else if (obj instanceof ILibraryManual) {
			// Any ILibraryManual implementation can be equal, not only this class, so the other
			// side is read through interface getters.
			ILibraryManual rhs = ((ILibraryManual) obj);

			String path = getPath();
			String path2 = rhs.getPath();

			// Two null paths match; a null path never equals a non-null one.
			result = path == path2 || path != null && path.equals(path2);

			if (result) {
				String view = getView();
				String view2 = rhs.getView();

				result = view == view2 || view != null && view.equals(view2);
			}
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields equals compares, so equal objects get equal hashes.
		return new HashCodeBuilder().append(getPath()).append(getView()).toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("path", getPath()).append("view", getView()).toString();
	}

}
