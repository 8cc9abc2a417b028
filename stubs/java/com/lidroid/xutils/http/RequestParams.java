// Stands in for com.lidroid.xutils.http.RequestParams (xUtils 2): body fields and files of a
// request, sent as a multipart/form-data body in UTF-8.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	/** The multipart body; files are read now. */
	public HttpEntity getEntity() throws IOException {
		// This stub always builds a multipart body, even when only text fields are added; xUtils 2
		// sends text-only parameters URL-encoded and uses a multipart entity only once a file is
		// added.
		String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object[] param : bodyParams) {
			StringBuilder head = new StringBuilder("--").append(boundary)
					.append("\r\nContent-Disposition: form-data; name=\"").append(param[0]).append('"');
			if (param[1] instanceof File) {
				File file = (File) param[1];
				head.append("; filename=\"").append(file.getName())
						.append("\"\r\nContent-Type: application/octet-stream");
			}
			out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
			if (param[1] instanceof File) {
				out.write(Files.readAllBytes(((File) param[1]).toPath()));
			} else if (param[1] != null) {
				out.write(((String) param[1]).getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}
}
