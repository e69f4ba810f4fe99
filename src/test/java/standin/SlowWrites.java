package standin;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * A stand-in's socket whose every write reaches the peer in two pieces, its last five bytes 200 ms
 * after the rest, as a slow network delivers a reply.
 */
public class SlowWrites extends Socket {

	private final Socket sock;

	public SlowWrites(Socket sock) {
		this.sock = sock;
	}

	public InputStream getInputStream() throws IOException {
		return sock.getInputStream();
	}

	public void setSoTimeout(int timeout) throws SocketException {
		sock.setSoTimeout(timeout);
	}

	public OutputStream getOutputStream() throws IOException {
		return new FilterOutputStream(sock.getOutputStream()) {
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len - 5);
				out.flush();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				out.write(b, off + len - 5, 5);
				out.flush();
			}
		};
	}
}
