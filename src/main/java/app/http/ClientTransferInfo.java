/*
 * Exposes a client's upload progress as a TimeSource: expected upload total as start value, bytes
 * sent so far as current value.
 */
package app.http;

import app.timed.task.TimeSource;

final class ClientTransferInfo implements TimeSource {
	
	private final HttpClient client;
	ClientTransferInfo(final HttpClient client){
		this.client = client;
	}

	public final long getStartTime() {
		return HttpClient.uploadLengthOf(this.client);
	}

	public final long getCurrentTime() {
		return HttpClient.sentBytesOf(this.client);
	}

}
