/*
 * Returns a new list with every input profile in the same order, leaving the input untouched.
 */
package com.obdenix.wms_hht.profiles.domain.filter;

import com.obdenix.wms_hht.profiles.domain.model.Profile;

import java.util.ArrayList;
import java.util.List;

class FilterAllProfileFilter implements ProfileFilter
{
	@Override
	public List<Profile> filter(List<Profile> tasks)
	{
		return new ArrayList<>(tasks);
	}
}
