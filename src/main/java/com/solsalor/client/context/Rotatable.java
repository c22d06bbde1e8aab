/*
 * Exposes an enabled flag, a refresh call and an Orientation.
 */
package com.solsalor.client.context;

import com.solsalor.shared.ui.Orientation;

public interface Rotatable {

	public boolean isEnabled();

	public void refresh();

	public Orientation getOrientation();

}
