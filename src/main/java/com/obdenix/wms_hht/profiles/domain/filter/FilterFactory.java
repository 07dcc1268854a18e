/*
 * Maps each filter type to one filter object, which GetProfiles looks up for every load.
 */
package com.obdenix.wms_hht.profiles.domain.filter;

import com.obdenix.wms_hht.profiles.ProfilesFilterType;

import java.util.HashMap;
import java.util.Map;

public class FilterFactory
{

	/**
	 * This map is static, so all factories share it, and each constructor call replaces both
	 * entries.
	 */
	private static final Map<ProfilesFilterType, ProfileFilter> mFilters;

	static
	{
		mFilters = new HashMap<ProfilesFilterType, ProfileFilter>();
	}

	public FilterFactory()
	{
		mFilters.put(ProfilesFilterType.ALL_PROFILES, new FilterAllProfileFilter());
		mFilters.put(ProfilesFilterType.ACTIVE_PROFILES, new ActiveProfileFilter());
	}

	public ProfileFilter create(ProfilesFilterType filterType)
	{
		return mFilters.get(filterType);
	}

}
