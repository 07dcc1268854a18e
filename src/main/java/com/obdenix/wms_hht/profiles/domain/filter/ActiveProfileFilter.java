/*
 * Builds a new list that holds only the profiles whose active flag is set, keeping their input
 * order and leaving the input list unchanged.
 */
package com.obdenix.wms_hht.profiles.domain.filter;

import com.obdenix.wms_hht.profiles.domain.model.Profile;

import java.util.ArrayList;
import java.util.List;

class ActiveProfileFilter implements ProfileFilter
{
	@Override
	public List<Profile> filter(List<Profile> profiles)
	{
		List<Profile> filteredProfiles = new ArrayList<Profile>();
		for(Profile profile: profiles)
		{
			if(profile.isActive())
			{
				filteredProfiles.add(profile);
			}
		}
		return filteredProfiles;
	}
}
