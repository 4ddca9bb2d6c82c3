// Stand-in for the school's PHP API, which cannot be had here. It serves the three endpoints the
// student pickers call, on loopback at Server.project_server[0], from school-data.json beside it,
// and filters the students for real.
package schoolapi;

import com.example.adminschool.Server;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SchoolApiStub {
    /** Each search parameter and the student field it filters on; first_name is a prefix. */
    private static final String[][] FILTERS = {
            {"adm_id", "id"}, {"roll_no", "roll_no"}, {"acad_year", "acad_year"},
            {"first_name", "first_name"}, {"middle_name", "middle_name"}, {"last_name", "last_name"},
            {"father_name", "father_name"}, {"address", "address_permanent"}, {"class_id", "class_id"},
            {"faculty_id", "faculty_id"}, {"section_id", "section"}, {"student_type_id", "student_type_id"}};

    private interface Endpoint {
        JSONObject answer(Map<String, String> form) throws JSONException;
    }

    /** Starts the API from the project folder; stop the returned server when done. */
    public static HttpServer start() throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/school-api/school-data.json")), UTF_8));
        JSONArray classes = data.getJSONArray("class");
        URI base = URI.create(Server.project_server[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext(base.getPath() + "api/Class/list.php",
                serve(form -> new JSONObject().put("success", true).put("class", classes)));
        server.createContext(base.getPath() + "api/Class/getClassId.php",
                serve(form -> classId(classes, form.get("class_name"))));
        server.createContext(base.getPath() + "api/adm/search.php",
                serve(form -> search(data.getJSONArray("adms"), form)));
        server.start();
        return server;
    }

    private static JSONObject classId(JSONArray classes, String className) throws JSONException {
        for (int i = 0; i < classes.length(); i++) {
            JSONObject schoolClass = classes.getJSONObject(i);
            if (schoolClass.getString("class_name").equals(className))
                return new JSONObject().put("success", true).put("class_id", schoolClass.getString("class_id"));
        }
        return new JSONObject().put("success", false);
    }

    /** Page "page" of "limit" rows among the students that match every non-empty filter. */
    private static JSONObject search(JSONArray students, Map<String, String> form) throws JSONException {
        int limit = Integer.parseInt(form.get("limit"));
        int skip = (Integer.parseInt(form.get("page")) - 1) * limit;
        JSONArray page = new JSONArray();
        for (int i = 0; i < students.length() && page.length() < limit; i++) {
            if (matches(students.getJSONObject(i), form) && skip-- <= 0)
                page.put(students.getJSONObject(i));
        }
        return new JSONObject().put("success", true).put("adms", page);
    }

    private static boolean matches(JSONObject student, Map<String, String> form) {
        for (String[] filter : FILTERS) {
            String wanted = form.getOrDefault(filter[0], "");
            String value = student.optString(filter[1]);
            boolean match = filter[0].equals("first_name")
                    ? value.toLowerCase().startsWith(wanted.toLowerCase())
                    : wanted.isEmpty() || value.equals(wanted);
            if (!match)
                return false;
        }
        return true;
    }

    private static HttpHandler serve(Endpoint endpoint) {
        return exchange -> {
            byte[] body;
            try {
                body = endpoint.answer(form(exchange)).toString().getBytes(UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        };
    }

    /** The POST's form parameters. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return form;
    }
}
