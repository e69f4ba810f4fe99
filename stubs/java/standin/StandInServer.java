package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Base of the stand-in servers in this folder: listens on one address and hands each connection
 * to serve() on a thread of its own. A connection that closes early (a bare connect-and-close, as
 * SocketOpener's server check makes) just ends.
 */
public abstract class StandInServer implements Closeable {

	private ServerSocket server;
	private Thread acceptor;

	public StandInServer start(String ip, int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(ip, port));

		acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket sock = server.accept();
					new Thread(() -> {
						try (sock) {
							serve(sock);
						} catch (IOException e) {
						}
					}).start();
				} catch (IOException e) {
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		return this;
	}

	protected abstract void serve(Socket sock) throws IOException;

	/**
	 * Returns once the address is free again.
	 */
	public void close() throws IOException {
		server.close();
		try {
			acceptor.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
