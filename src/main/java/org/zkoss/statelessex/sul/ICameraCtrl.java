package org.zkoss.statelessex.sul;

import org.zkoss.zkmax.zul.Camera;

public interface ICameraCtrl {
  /**
   * Converts from a {@link Camera} instance to {@link ICamera}.
   * @param instance the instance to convert from
   */
  static ICamera from(Camera instance) {
    // Works only if the given instance also implements ICamera; otherwise the cast throws
    // ClassCastException.
    return new ICamera.Builder().from((ICamera) instance).build();
  }
}
