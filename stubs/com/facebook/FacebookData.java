/*
 * Part of the stand-in for the Facebook Android SDK 3.x, which these machines cannot have. Reads
 * the signed-in user and that user's friends from a plain JSON file, the path in system property
 * "flood.facebook" (default "stubs/facebook.json", relative to the working directory), e.g.
 * {"me":{"id":"100001","name":"Kari Nordmann"},"friends":[{"id":"100002","name":"..."}]}.
 * The file is read afresh for every request.
 */
package com.facebook;

import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

final class FacebookData {

	static final String PATH_PROPERTY = "flood.facebook";
	static final String DEFAULT_PATH = "stubs/facebook.json";

	User me;
	List<User> friends;

	static final class User implements GraphUser {

		String id;
		String name;

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return "GraphUser{id=" + id + ", name=" + name + "}";
		}
	}

	/** Thrown, with a message fit for a FacebookRequestError, when the data cannot be had. */
	static final class DataException extends Exception {
		DataException(String message) {
			super(message);
		}
	}

	static FacebookData load() throws DataException {
		String path = System.getProperty(PATH_PROPERTY, DEFAULT_PATH);
		FacebookData data;
		try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(reader, FacebookData.class);
		} catch (IOException e) {
			throw new DataException("Facebook data unavailable: cannot read " + path + " (" + e + ")");
		} catch (JsonParseException e) {
			throw new DataException("Facebook data unavailable: bad JSON in " + path + " (" + e.getMessage() + ")");
		}
		if (data == null) {
			throw new DataException("Facebook data unavailable: " + path + " is empty");
		}
		return data;
	}
}
