/*
 * Change describing a new ContainerCoView instance; its object type tells the introspector what to
 * build.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddContainerCoView extends ChangeToAdd {

		private static final long serialVersionUID = 1L;

		@Override
		public String getObjectType() {
			return "ContainerCoView";
		}

	}
