/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.au;

import java.util.Arrays;
import java.util.stream.Collectors;

/** A command sent to the client. */
public class AuResponse {
	private final String _command;
	private final Object[] _data;

	public AuResponse(String command, Object... data) {
		_command = command;
		_data = data;
	}

	/** Returns the command and its data, separated by spaces. */
	@Override
	public String toString() {
		return Arrays.stream(_data).map(String::valueOf)
			.collect(Collectors.joining(" ", _command + " ", ""));
	}
}
