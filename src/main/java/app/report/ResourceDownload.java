/*
 * Downloads a resource's URL with GET and stores it in app-private storage. Only a 200 reply is
 * saved: the body is streamed to a temporary file, renamed to the final name, and then
 * listener.onResourceReady is called. 4xx and 5xx replies throw, as in the report requests, and
 * the request runs at LOW priority.
 */
package app.report;

import common.AppContext;
import common.ConnectionStreams;
import common.FileNames;

import http.errors.ErrorMessageException;
import http.errors.HttpStatusException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import android.content.Context;

import sdk.resource.Resource;

public final class ResourceDownload extends BaseRequest {
	/**
	 * Called from sendRequest, on the thread running the request, once the downloaded file has
	 * been moved to its final name.
	 */
	public interface ResourceCallback {
		public void onResourceReady(Resource resource);
	}

	/**
	 * resource is always dereferenced and listener is used on a 200 reply, so both must be set
	 * before the request runs.
	 */
	public Resource         resource = null;
	public ResourceCallback listener = null;

	@Override
	protected final void sendRequest() throws HttpStatusException, ErrorMessageException, IOException {
		HttpURLConnection connection = null;
		try {
			connection = super.openConnection(resource.getUrl(), "GET");

			final int resultCode = connection.getResponseCode();
			final int HTTP_OK = 200;
			if (resultCode == HTTP_OK) {
				final Context context = AppContext.getAppContext();

				final InputStream inputStream = ConnectionStreams.getInputStream(connection);
				final Resource res = this.resource;

				// Write to a temporary file first, then move it into place
				try {
					final OutputStream out = context.openFileOutput(FileNames.getTempName(res), Context.MODE_PRIVATE);
					// Copies in 1 KB chunks until read returns -1 at end of stream.
					byte[] buffer = new byte[1024];
					int length = 0;
					try {
						while((length = inputStream.read(buffer)) != -1) {
							out.write(buffer, 0, length);
						}
						out.flush();
					} finally {
						// close runs even when a read or write fails, before the outer catch
						// deletes the files.
						out.close();
					}

					context.getFileStreamPath(FileNames.getTempName(res)).renameTo(context.getFileStreamPath(FileNames.getFinalName(res)));
				} catch(IOException e) {
					// On an IOException both the temporary and the final file are removed, so no
					// partial file stays behind; the error then propagates.
					context.getFileStreamPath(FileNames.getTempName(res)).delete();
					context.getFileStreamPath(FileNames.getFinalName(res)).delete();
					throw e;
				}

				listener.onResourceReady(resource);
			}

			// Codes other than 200 below 400, e.g. 204 or 304, neither save a file nor throw.
			if (resultCode >= 400 && resultCode < 500) {
				throw new HttpStatusException(resultCode);
			} else if (resultCode >= 500) {
				throw new ErrorMessageException("Server Error : " + resultCode);
			}

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected final String getRequestName() {
		return "DownloadAdResource";
	}

	@Override
	protected final Priority getPriority() {
		return Priority.LOW;
	}
}
