/*
 * Turns an image file a quarter turn either way or a half turn, pixel by pixel, and writes the
 * result with ImageIO in the given format. The three rotate methods only print read or write
 * failures, so callers get no exception. rotateFile picks one of them by a direction string,
 * copies for any other string, and removes the source.
 */
package com.briviza.ops.qp.io.image;

import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.shared.reporting.ITrace;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;

public class ImageRotationHelper {
	
	/**
	 * Rotates an image file by 90 degrees clockwise and writes the result.
	 * 
	 */	
	public static void rotateRight(String imgPathSrc, String imgPathDest, String imgFormat) {
		
		BufferedImage source = null;
		BufferedImage destination = null;
		
		try {
			File img = new File(imgPathSrc);
			int rotated = 0;
			if (img.exists())
				rotated=3;
			source = ImageIO.read(img);
			// Width and height swap for a quarter turn, and TYPE_INT_RGB has no alpha channel, so
			// any transparency in the source is lost.
			destination=new BufferedImage(source.getHeight(),source.getWidth(),BufferedImage.TYPE_INT_RGB);
			for(int x=0;x<source.getWidth(); x++)
			{
				for(int y=0;y<source.getHeight();y++)
				{
					// Pixel (x,y) goes to (height-1-y, x): for a source 4 wide and 3 high, (0,0)
					// lands at (2,0), so the top-left corner becomes the top-right.
					destination.setRGB(source.getHeight()-y-1,x,source.getRGB(x,y));
				}
			}
			ImageIO.write(destination, imgFormat, new File(imgPathDest));	
		} catch (IOException e) {
			// Failures are only printed, and the method returns normally.
			e.printStackTrace();
		}
	}
	
	/**
	 * Rotates an image file by 90 degrees anticlockwise and writes the result.
	 * 
	 */	
	public static void rotateLeft(String imgPathSrc, String imgPathDest, String imgFormat) {
		
		BufferedImage source = null;
		BufferedImage destination = null;
		
		try {
			File img = new File(imgPathSrc);
			source = ImageIO.read(img);
			destination=new BufferedImage(source.getHeight(),source.getWidth(),BufferedImage.TYPE_INT_RGB);
			for(int x=0;x<source.getWidth(); x++)
			{
				for(int y=0;y<source.getHeight();y++)
				{
					// Pixel (x,y) goes to (y, width-1-x): with width 4, (0,0) lands at (0,3), so
					// the top-left corner becomes the bottom-left.
					destination.setRGB(y,source.getWidth()-x-1,source.getRGB(x,y));
				}
			}
			ImageIO.write(destination, imgFormat, new File(imgPathDest));	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rotates an image file by 180 degrees and writes the result.
	 * 
	 */	
	public static void rotate(String imgPathSrc, String imgPathDest, String imgFormat) {
		
		BufferedImage source = null;
		BufferedImage destination = null;
		
		try {
			File img = new File(imgPathSrc);
			source = ImageIO.read(img);
			destination=new BufferedImage(source.getWidth(),source.getHeight(),BufferedImage.TYPE_INT_RGB);
			for(int x=0;x<source.getWidth(); x++)
			{
				for(int y=0;y<source.getHeight();y++)
				{
					// Both coordinates are mirrored, so the size is unchanged: with width 4 and
					// height 3, (0,0) lands at (3,2).
					destination.setRGB(source.getWidth()-x-1,source.getHeight()-y-1,source.getRGB(x,y));
				}
			}
			ImageIO.write(destination, imgFormat, new File(imgPathDest));	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Rotates the source image into the destination file according to the
	 * given direction, or copies it unchanged for any other direction. The
	 * source file is deleted afterwards.
	 * 
	 */	
	public static void rotateFile(File imgFileSrc, File imgFileDest, String imgFormat, String rotationDirection) {
		
		// An existing destination is never overwritten; only the source is removed.
		if (!imgFileDest.exists())
		{
			// The match is exact and case-sensitive, and a null direction throws here.
			if (rotationDirection.equals("clockwise"))
			{
				rotateRight(imgFileSrc.getPath(), imgFileDest.getPath(), imgFormat);
				imgFileSrc.delete();
			} else if (rotationDirection.equals("anticlockwise"))
			{
				rotateLeft(imgFileSrc.getPath(), imgFileDest.getPath(), imgFormat);
				imgFileSrc.delete();
			} else 
			{
				try 
				{
					FileUtils.copyFile(imgFileSrc, imgFileDest);
				} 
				catch (Exception exception) 
				{			
					if (FormatterLogger.isLoggable(ITrace.ERROR)) 
					{
						FormatterLogger.log("File copy failed", ITrace.ERROR);
					}						
				}			
				FileUtils.deleteQuietly(imgFileSrc);
			} 
		} else {
		  FileUtils.deleteQuietly(imgFileSrc);
		}
	}
	
}
