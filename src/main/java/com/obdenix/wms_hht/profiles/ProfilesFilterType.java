package com.obdenix.wms_hht.profiles;

/**
 * The type of filtering that this app supports:
 * ALL: shows all profiles
 * ACTIVE: shows active profiles only
 */
public enum  ProfilesFilterType
{
	/**
	 * No filter at all, shows all
	 */
	ALL_PROFILES,

	/**
	 * Returns only active profile
	 */
	ACTIVE_PROFILES;
}
