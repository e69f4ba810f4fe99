package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Stand-in for the firm's host (a whole host system, so a plain stand-in). For each connection it
 * reads a request up to its CRLF, takes the TR that the request names (the reply file in its
 * folder whose name, less ".txt", stands in the request) and answers as HostIOImpl.recv reads it:
 * STX, the six-digit length of what follows, then the reply file's header and body. A request
 * that names no TR it knows gets no answer.
 */
public class HostStandIn extends StandInServer {

	private final File replyDir;

	public HostStandIn(File replyDir) {
		this.replyDir = replyDir;
	}

	protected void serve(Socket sock) throws IOException {
		InputStream in = sock.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int prev = -1;
		int c;
		while ((c = in.read()) != -1 && !(prev == '\r' && c == '\n')) {
			buf.write(c);
			prev = c;
		}
		String request = new String(buf.toByteArray(), "EUC-KR");

		for (File file : replyDir.listFiles()) {
			String tr = file.getName().replace(".txt", "");
			if (request.contains(tr)) {
				String reply = new String(Files.readAllBytes(file.toPath()), "EUC-KR").replaceAll("[\r\n]+$", "");
				byte[] body = reply.getBytes("EUC-KR");
				OutputStream out = sock.getOutputStream();
				out.write(("\u0002" + String.format("%06d", body.length)).getBytes("EUC-KR"));
				out.write(body);
				out.flush();
				return;
			}
		}
	}
}
