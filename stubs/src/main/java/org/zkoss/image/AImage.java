/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.image;

/** An image held as encoded bytes. */
public class AImage implements Image {
	private final String _name;
	private final byte[] _data;

	public AImage(String name, byte[] data) {
		_name = name;
		_data = data;
	}

	@Override
	public String getContentType() {
		final int j = _name.lastIndexOf('.');
		return "image/" + (j >= 0 ? _name.substring(j + 1).toLowerCase() : "png");
	}

	@Override
	public byte[] getByteData() {
		return _data;
	}
}
