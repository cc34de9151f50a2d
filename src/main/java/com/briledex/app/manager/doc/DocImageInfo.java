/*
 * Holds the data for one image row. In the shown grid, m_lID carries the MediaStore row id that is
 * used to fetch and cache the thumbnail.
 */
package com.briledex.app.manager.doc;

import android.graphics.Bitmap;

import java.io.Serializable;

public class DocImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	//Message Info
	public long m_lID               = 0;
	public String m_strItemID       = "";
	public String m_strFileID       = "";
	public int m_nImageSize         = 0;
	public int m_nImageKind         = 0;
	public String m_strImageURLPath = "";
	public String m_strImageFileName= "";
	public String m_strImageType    = "jpg";
	public String m_strImageCaption = "";
	
	//Member
	public Bitmap m_bmpThumbnail    = null;
	
	/**
	 * Toggled by the grid cell's check icon, and kept here so it survives view recycling.
	 */
	public boolean m_bIsSelect      = false;
}
