/*
 * Turns a list of profiles into the subset that one filter type selects.
 */
package com.obdenix.wms_hht.profiles.domain.filter;

import com.obdenix.wms_hht.profiles.domain.model.Profile;

import java.util.List;

public interface ProfileFilter
{
	List<Profile> filter(List<Profile> profiles);
}
