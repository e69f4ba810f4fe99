package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Stand-in for the fax server (a server that commands fax machines, so a plain stand-in). It
 * reads one request, whose first six bytes declare its length, and answers with the request's
 * 197-byte header, the 197th byte '1' when the declared length matches what came, else '0'.
 */
public class FaxStandIn extends StandInServer {

	private static final int HEADER_LEN = 197;

	protected void serve(Socket sock) throws IOException {
		sock.setSoTimeout(500);
		InputStream in = sock.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int declared = -1;
		try {
			int n;
			while ((declared < 0 || buf.size() < declared) && (n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
				if (declared < 0 && buf.size() >= 6) {
					String len = new String(buf.toByteArray(), 0, 6, "EUC-KR");
					declared = len.matches("[0-9]{6}") ? Integer.parseInt(len) : 0;
				}
			}
		} catch (SocketTimeoutException e) {
		}

		byte[] reply = Arrays.copyOf(buf.toByteArray(), HEADER_LEN);
		reply[HEADER_LEN - 1] = (byte) (buf.size() == declared ? '1' : '0');
		sock.getOutputStream().write(reply);
		sock.getOutputStream().flush();
	}
}
