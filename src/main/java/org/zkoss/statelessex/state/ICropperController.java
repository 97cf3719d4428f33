/*
 * Holds the crop rectangle x, y, w and h of a stateless cropper on the server, starting from the
 * owner's values. Server calls to resize, move and cancel update these fields. Once build has run,
 * they also push the change to the client through smartUpdate or an AuInvoke. The client actions
 * onChange, onChanging and onCancel copy back whichever coordinates they carry, and onCrop stores
 * the uploaded media as the cropped image.
 */
package org.zkoss.statelessex.state;

import java.util.Map;
import java.util.Objects;

import org.zkoss.image.AImage;
import org.zkoss.lang.Strings;
import org.zkoss.stateless.action.data.FileData;
import org.zkoss.stateless.action.data.RequestData;
import org.zkoss.stateless.annotation.Action;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.stateless.util.Oid;
import org.zkoss.statelessex.sul.ICropper;
import org.zkoss.zk.au.out.AuInvoke;
import org.zkoss.zk.ui.WrongValueException;

public class ICropperController{
	private ICropper _owner;
	private final Locator _locator;

	// optimise
	private boolean _isBuilt = false;

	private int _x;
	private int _y;
	private int _w;
	private int _h;

	private AImage _croppedImage;

	private ICropperController(ICropper owner) {
		Objects.requireNonNull(owner);

		ICropper.Builder builder = new ICropper.Builder().from(owner);
		if (Strings.isEmpty(owner.getId()))
			builder.setId(Oid.generate(owner));
		else
			builder.setId(owner.getId());
		// The owner is rebuilt with action handlers bound to this instance, and the fields are
		// seeded from its rectangle.
		_owner = builder.addActions(getActions()).build();
		_x = _owner.getX();
		_y = _owner.getY();
		_w = _owner.getW();
		_h = _owner.getH();
		_locator = Locator.of(_owner);
	}
	
	private ActionHandler[] getActions() {
	    return new ActionHandler[] {
		ActionHandler.of(this::doCancel),
		ActionHandler.of(this::doChange),
		ActionHandler.of(this::doChanging),
		ActionHandler.of(this::doCrop)
		};
	}
	
	/**
	* Resizes by the specified delta.
	* Pass 0 as deltaW to keep the width, or 0 as deltaH to keep the height.
	*/
	public void resize(int deltaW, int deltaH) {
	// A zero delta on both axes skips the update entirely.
	if (deltaW != 0 || deltaH != 0)
	    resizeTo(_w + deltaW, _h + deltaH);
	}

	/**
	* Resizes to the specified size.
	*/
	public void resizeTo(int width, int height) {
	// Negative sizes are rejected. For example, resize(-30, 0) from w=20 calls resizeTo(-10, h)
	// and throws WrongValueException.
	if (width >= 0 && height >= 0) {
	    _w = width;
	    _h = height;
	    smartUpdate("w", _w);
	    smartUpdate("h", _h);
	} else
	    throw new WrongValueException("size cannot be negative");
	}

	/**
	* Moves by the specified offset.
	*/
	public void move(int deltaX, int deltaY) {
	if (deltaX != 0 || deltaY != 0)
    moveTo(_x + deltaX, _y + deltaY);
	}

	/**
	* Move to specified position
	*/
	public void moveTo(int x, int y) {
	// Negative coordinates are rejected before any field changes.
	if (x >= 0 && y >= 0) {
	    _x = x;
	    _y = y;
	    smartUpdate("x", _x);
	    smartUpdate("y", _y);

	} else
	    throw new WrongValueException("position cannot be negative");
	}

	/**
	* Cancel
	*/
	public void cancel() {
	// Cancel zeroes only the size, and tells the client only once it is built.
	_w = 0;
	_h = 0;
	if (_isBuilt)
	    UiAgentCtrl.response(new AuInvoke(_locator.toComponent(), "_cancel"));
	}
	
	/**
	* Crop
	*/
	public void crop() {
	    // Unlike cancel, this sends _crop without checking _isBuilt.
	    UiAgentCtrl.response(new AuInvoke(_locator.toComponent(), "_crop"));
	}

	@Action(type = "onChange")
	public void doChange(RequestData requestData) {
		changePositionAndSize(requestData.getData());
	}

	@Action(type = "onChanging")
	public void doChanging(RequestData requestData) {
		changePositionAndSize(requestData.getData());
	}
	
	/**
	 * Keys missing from the request leave the old value unchanged. Present values are cast to
	 * Integer.
	 */
	private void changePositionAndSize(final Map<String, Object> data){
		final Integer x = (Integer) data.get("x");
        final Integer y = (Integer) data.get("y");
        final Integer w = (Integer) data.get("w");
        final Integer h = (Integer) data.get("h");
        if (x != null) _x = x;
        if (y != null) _y = y;
        if (w != null) _w = w;
        if (h != null) _h = h;
	}
	
	@Action(type = "onCancel")
	public void doCancel(RequestData requestData){
		changePositionAndSize(requestData.getData());
	}
	
  @Action(type = "onCrop")
  public void doCrop(
      FileData fileData
      ){
    // The uploaded media is cast to AImage and kept for getCroppedImage.
    _croppedImage = (AImage)fileData.getMedia();
	}

	/**
	* @return The croppedImage after crop event
	*/
	public AImage getCroppedImage(){
	return _croppedImage;
	}

	public static ICropperController of(ICropper owner) {
		return new ICropperController(owner);
	}

	public ICropper build() {
		ICropper.Builder builder = new ICropper.Builder().from(_owner);
		// After the first build, server-side changes are pushed to the client.
		_isBuilt = true;
		return builder
				.setX(_x)
				.setY(_y)
				.setW(_w)
				.setH(_h)
				.build();
	}

	/**
	 * Smart updates the specified attribute to client only if it's built in
	 * client.
	 */
	private void smartUpdate(String key, Object value) {
		// Changes before build only update the fields, and build sends them with the rectangle.
		if (_isBuilt)
			UiAgentCtrl.smartUpdate(_locator, key, value);
	}
}
