/*
 * Helper functions that copy a Cropper into an immutable ICropper and choose the image source
 * value sent to the client.
 */
package org.zkoss.statelessex.sul;

import org.zkoss.image.Image;
import org.zkoss.json.JavaScriptValue;
import org.zkoss.stateless.sul.IMediaBase;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zkmax.zul.Cropper;

/**
 * State-less UI Definition Helper
 *
 */
public interface ICropperCtrl {

  static ICropper from(Cropper instance) {
    return new ICropper.Builder().from((ICropper) instance).build();
  }

  /**
   * Set content wins over src. A null src yields a fixed inline data URI, and a non-null src is
   * URL-encoded through the current execution, so this path needs an active execution.
   */
  static Object getEncodedSrc(ICropper cropper) {
    final Image media = cropper.getContent();
    if (media != null) {
      return new JavaScriptValue(IMediaBase.JSObjectUrl.generate(media));
    }

    final String src = cropper.getSrc();
    if (src == null) {
      return "data:image/gif;base64,R0lGODlhAQABAIAAAP///////yH5BAUUAAEALAAAAAABAAEAAAICTAEAOw==";
    } else {
      return Executions.getCurrent().encodeURL(src);
    }
  }
}
