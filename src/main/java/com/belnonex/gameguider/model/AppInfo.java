/*
 * Plain data holder for one game: text fields, two Pic images, and the package, version and
 * download fields, each with a getter and a setter.
 */
package com.belnonex.gameguider.model;

/**
 * One game. id, downloadurl, versioncode and size (bytes) serve the download service.
 */
public class AppInfo
{

	private String id;
	private String name;
	private String description;
	private String theme;
	/**
	 * Kept as a String here, while Adv and Article keep their type as a number.
	 */
	private String type;
	private Pic logopic;
	private Pic backgroundpic;
	private String packagename;
	private String downloadurl;
	/**
	 * A primitive int, so a value that was never set reads as 0 rather than null.
	 */
	private int versioncode;
	/**
	 * A long, so sizes above 2147483647 bytes still fit; it reads as 0 when never set.
	 */
	private long size;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getTheme()
	{
		return theme;
	}

	public void setTheme(String theme)
	{
		this.theme = theme;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public Pic getLogopic()
	{
		return logopic;
	}

	public void setLogopic(Pic logopic)
	{
		this.logopic = logopic;
	}

	public Pic getBackgroundpic()
	{
		return backgroundpic;
	}

	public void setBackgroundpic(Pic backgroundpic)
	{
		this.backgroundpic = backgroundpic;
	}

	public String getPackagename()
	{
		return packagename;
	}

	public void setPackagename(String packagename)
	{
		this.packagename = packagename;
	}

	public String getDownloadurl()
	{
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl)
	{
		this.downloadurl = downloadurl;
	}

	public int getVersioncode()
	{
		return versioncode;
	}

	public void setVersioncode(int versioncode)
	{
		this.versioncode = versioncode;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

}
