/*
 * Checks whether a TCP host and port accept a connection within a timeout, closing the socket as
 * soon as it connects. openSocket returns true only when connect completes and false on any
 * exception.
 */
package selleDor;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketOpener {

	private String host = null;
	private int port = 0;
	private Socket socket;
	private InetSocketAddress isckaddr;
	private int timeout = 3000;
	private boolean ret = false;

	/**
	 * 생성자
	 * 
	 * @param hostIP
	 * @param PORT
	 * @param Timeout
	 */
	public SocketOpener(String hostIP, int PORT, int Timeout) {
		
		this.host = hostIP;
		this.port = PORT;
		socket = null;
		isckaddr = null;
		this.timeout = Timeout;
	}

	/**
	 * 소켓 오픈
	 * 
	 * @return 성공 true 실패 false
	 */
	public boolean openSocket() {

		try {
			isckaddr = new InetSocketAddress(host, port);
			socket = new Socket();
			// The timeout is in milliseconds, and the same value is used for connect and read. By
			// the Socket API, 0 means waiting without limit.
			socket.connect(isckaddr, timeout);
			socket.setSoTimeout(timeout);
			socket.setTcpNoDelay(true);
			
			// After a successful connect the socket is bound, so this branch closes it and sets
			// true. The later close calls then do nothing, because closing an already closed
			// socket has no effect.
			if (socket.isBound()) {
				socket.close();
				ret = true;
			}
			if (socket.isConnected()) {
				socket.close();
				ret = true;
			}

			if (socket != null) {
				socket.close();
			}

			socket = null;

		} catch (ConnectException exc) {
			ret = false;
		} catch (IOException ex) {
			ret = false;
		}catch (Exception ex) {
			ret = false;
		}

		isckaddr = null;
		return ret;
	}
}
