package com.google.firebase.messaging;

import java.util.Map;

/**
 * STAND-IN for Firebase Cloud Messaging's message: the sender, the data payload and the
 * notification's body, if it has a notification part.
 */
public class RemoteMessage {

	private final String from;
	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(String from, Map<String, String> data, String body) {
		this.from = from;
		this.data = data;
		// A data-only message (no body) has no notification part.
		this.notification = (body != null) ? new Notification(body) : null;
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Notification {

		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
