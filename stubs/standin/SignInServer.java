// Stand-in for the service server's sign-in (not available to this project): a plain loopback HTTP
// server for POST /rest/api/login/token only; the service's web pages are not rebuilt.
//
// Contract (the app's login code follows it):
//   request:  POST /rest/api/login/token, body JSON {"loginId":"...","loginPwd":"..."}
//   success:  HTTP 200, {"result":"success","token":"<token>"} when both are non-empty;
//             the token is "signin-token-" + loginId
//   refusal:  HTTP 401, {"result":"fail","message":"..."} otherwise
// Start it with new SignInServer().start(0) (0: any free port); the returned base URL
// ("http://127.0.0.1:<port>") is what the app's connect URL setting points at.
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class SignInServer {
    public static final String PATH = "/rest/api/login/token";

    private HttpServer httpServer;

    /** Serves on 127.0.0.1:port; returns "http://127.0.0.1:<port>". */
    public String start(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext(PATH, exchange -> {
            String loginId = "";
            String loginPwd = "";
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8));
                loginId = request.optString("loginId");
                loginPwd = request.optString("loginPwd");
            } catch (JSONException e) {
                // Not JSON: refused below like an empty id.
            }
            boolean signedIn = !loginId.isEmpty() && !loginPwd.isEmpty();
            String answer = signedIn
                    ? "{\"result\":\"success\",\"token\":" + JSONObject.quote("signin-token-" + loginId) + "}"
                    : "{\"result\":\"fail\",\"message\":\"id and password are required\"}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(signedIn ? 200 : 401, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        httpServer.start();
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }
}
