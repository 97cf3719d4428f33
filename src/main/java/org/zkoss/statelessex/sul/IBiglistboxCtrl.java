package org.zkoss.statelessex.sul;

import org.zkoss.zkmax.zul.Biglistbox;

public interface IBiglistboxCtrl {
  /**
   * Converts from a {@link Biglistbox} instance to {@link IBiglistbox}.
   * @param instance the instance to convert from
   */
  static IBiglistbox from(Biglistbox instance) {
    // Works only if the given instance also implements IBiglistbox; otherwise the cast throws
    // ClassCastException.
    return new IBiglistbox.Builder().from((IBiglistbox) instance).build();
  }
}
