/*
 * Holds a serializable profile with its connection details, message, active flag and token, where
 * equality depends only on id and description.
 */
package com.obdenix.wms_hht.profiles.domain.model;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.UUID;

public final class Profile implements Serializable
{
	private final String mId;
	private String mDeviceName;
	private String mDesc;
	private String mCompid;
	private String mUrl;
	private String mMessage;
	private String mCentralAdminURL;
	private boolean mIsActive = false;
	private String mtoken;


	public Profile(String id, String deviceName, String desc,String compid,String url,
	               String curl,String msg, boolean isActive,String token)
	{
		mId = id;
		mDeviceName = deviceName;
		mDesc = desc;
		mCompid = compid;
		mUrl = url;
		mIsActive = isActive;
		mMessage=msg;
		mCentralAdminURL=curl;
		mtoken = token;
	}

	/**
	 * Gives the new profile a random UUID string as its id, and that id can't change later because
	 * the field is final.
	 */
	public Profile(String deviceName, String desc,String compid,String url,String curl,String msg, boolean isActive,String token)
	{
		this(UUID.randomUUID().toString(), deviceName, desc,compid,url,curl,msg, isActive,token);
	}
	public String getToken()
	{
		return mtoken;
	}

	public void setToken( String mtoken)
	{
		this.mtoken = mtoken;
	}

	public String getId()
	{
		return mId;
	}

	public void setDeviceName(String deviceName)
	{
		mDeviceName = deviceName;
	}

	public String getDeviceName()
	{
		return mDeviceName;
	}

	public String getDescription()
	{
		return mDesc;
	}

	public String getCompid()
	{
		return mCompid;
	}
	public void setUrl(String url)
	{
		mUrl = url;
	}

	public String getUrl()
	{
		return mUrl;
	}
	public String getMessage() {
		return mMessage;
	}
	public String getCentralAdminURL()
	{
		return mCentralAdminURL;
	}

	public boolean isActive()
	{
		return mIsActive;
	}

	public void setActive(boolean active)
	{
		mIsActive = active;
	}

	public void setDescription(String desc)
	{
		mDesc = desc;
	}

	/**
	 * True when the description is null or empty, whatever the other fields hold.
	 */
	public boolean isEmpty()
	{
		return mDesc == null || "".equals(mDesc);
	}

	/**
	 * Two profiles are equal when both id and description match, even if device name, URLs, token
	 * or active flag differ. hashCode uses the same two fields, so changing the description of a
	 * profile already stored in a hash set or used as a map key breaks lookups of that profile.
	 */
	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}
		if(o == null || getClass() != o.getClass())
		{
			return false;
		}
		Profile profile = (Profile) o;
		return Objects.equal(mId, profile.mId) &&
				Objects.equal(mDesc, profile.mDesc);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(mId, mDesc);
	}

	/**
	 * Shows only the description.
	 */
	@Override
	public String toString()
	{
		return "Profile with desc " + mDesc;
	}
}
