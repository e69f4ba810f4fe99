package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Stand-in for the AEMS phone-pad password server (a sign-in service, so a plain stand-in). Per
 * connection it reads the C00 line and the request line, answers "RES^" and the request, or
 * "RES^NONE" for a request it can't answer (an empty one), and reads the CLO line.
 */
public class AemsStandIn extends StandInServer {

	protected void serve(Socket sock) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
		PrintWriter out = new PrintWriter(sock.getOutputStream(), true);

		if (in.readLine() == null) {
			return;
		}
		String request = in.readLine();
		out.println("RES^" + (request == null || request.trim().isEmpty() ? "NONE" : request));
		in.readLine();
	}
}
