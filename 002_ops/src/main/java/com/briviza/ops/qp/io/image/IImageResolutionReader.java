package com.briviza.ops.qp.io.image;

import com.briviza.ops.qp.domain.image.IImageResolution;

/** 
 * Reader that reads headers of an image to extract its size.
 */
public interface IImageResolutionReader {
	
	/**
	 * Reads the headers of the image to extract its size.
	 * @param filePath absolute path to the image, including its name.
	 * @param rotate rotation of the image
	 * @return the resolution of the image.
	 */
	public IImageResolution read(String filePath, String rotate);
	
	

}
