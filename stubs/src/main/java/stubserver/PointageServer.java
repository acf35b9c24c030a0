package stubserver;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.undercouch.bson4jackson.BsonFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the pointage server, which this project does not have. It serves the tablet's
 * calls (devices, synchronisation, version, update file, log) from a small data file
 * (data.json beside this class) and from what tablets upload. Start it with
 * {@code main [port]}; it listens on 127.0.0.1.
 */
public class PointageServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final JsonNode data;
    private final ArrayNode devices;
    private final HttpServer server;
    /** The pupils' pointages by "day/etablissement/prestation/liste/convive". */
    private final Map<String, ObjectNode> pointages = new LinkedHashMap<>();
    private final List<JsonNode> logs = new ArrayList<>();

    public PointageServer(int port, JsonNode data) throws IOException {
        this.data = data;
        this.devices = (ArrayNode) data.get("devices");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/rest/devices", this::devices);
        server.createContext("/app/rest/synchro", this::synchro);
        server.createContext("/app/rest/version/", this::version);
        server.createContext("/app/rest/apk", this::apk);
        server.createContext("/app/rest/log", this::log);
    }

    public static JsonNode loadData() throws IOException {
        try (InputStream is = PointageServer.class.getResourceAsStream("data.json")) {
            return JSON.readTree(is);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new PointageServer(port, loadData()).start();
        System.out.println("Stub pointage server on http://127.0.0.1:" + port);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The logs that tablets posted. */
    public synchronized List<JsonNode> logs() {
        return new ArrayList<>(logs);
    }

    /** A pupil's pointage as the server holds it, or null when none was made yet. */
    public synchronized JsonNode pointage(long day, long etablissement, long prestation, long liste, long convive) {
        return pointages.get(day + "/" + etablissement + "/" + prestation + "/" + liste + "/" + convive);
    }

    // ------------------------------------------------------------------ devices

    private synchronized void devices(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonNode posted = JSON.readTree(exchange.getRequestBody());
            ObjectNode device = findDevice(posted.path("serial").asText(null));
            if (device == null) {
                device = devices.addObject();
                device.put("id", devices.size() + 1000L);
                device.put("serial", posted.path("serial").asText(null));
                device.putArray("etablissements");
            }
            send(exchange, 200, "application/json", deviceJson(device));
        } else if (path.startsWith("/app/rest/devices/serial/")) {
            ObjectNode device = findDevice(path.substring("/app/rest/devices/serial/".length()));
            if (device == null) {
                send(exchange, 204, null, null);
            } else {
                send(exchange, 200, "application/json", deviceJson(device));
            }
        } else {
            send(exchange, 404, null, null);
        }
    }

    private ObjectNode findDevice(String serial) {
        for (JsonNode device : devices) {
            if (device.path("serial").asText().equals(serial)) {
                return (ObjectNode) device;
            }
        }
        return null;
    }

    /** The device as the tablet reads it: its columns and its links to establishments. */
    private byte[] deviceJson(ObjectNode device) throws IOException {
        ObjectNode json = device.deepCopy();
        json.remove("etablissements");
        json.put("enabled", true);
        json.put("contrat_id", data.get("contrat").get("id").asLong());
        ArrayNode links = json.putArray("etablissementDevices");
        for (JsonNode etablissement : device.path("etablissements")) {
            links.addObject().put("etablissement_id", etablissement.asLong()).put("device_id", device.get("id").asLong());
        }
        return JSON.writeValueAsBytes(json);
    }

    // ------------------------------------------------------------------ synchronisation

    private synchronized void synchro(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("sync_request");
        ObjectNode device = header == null ? null : findDevice(JSON.readTree(header).path("android_id").asText());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (device == null || device.path("etablissements").isEmpty()) {
            send(exchange, 403, null, null);
            return;
        }
        if (body.length > 0) {
            upload(JSON.readTree(body));
        }
        List<Long> linked = new ArrayList<>();
        device.path("etablissements").forEach(e -> linked.add(e.asLong()));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonGenerator gen = new BsonFactory().createGenerator(out);
        gen.writeStartObject();
        gen.writeArrayFieldStart("dumps");
        int rows = 0;
        JsonNode contrat = data.get("contrat");
        rows += dump(gen, "contrat", new String[]{"_id", "id", "id_cc", "libelle", "actif", "variante", "reserve", "prepointage", "nb_retention"},
                new int[]{1}, List.of(contrat), null);
        rows += dump(gen, "etablissement", new String[]{"_id", "id", "id_cc", "libelle", "contrat_id", "actif"},
                new int[]{1}, list(data.get("etablissements")), e -> linked.contains(e.get("id").asLong()));
        rows += dump(gen, "prestation", new String[]{"_id", "id", "id_cc", "libelle", "abrege", "contrat_id"},
                new int[]{1}, list(data.get("prestations")), null);
        rows += dump(gen, "liste", new String[]{"_id", "id", "id_cc", "libelle", "abrege", "etablissement_id"},
                new int[]{1}, list(data.get("listes")), l -> linked.contains(l.get("etablissement_id").asLong()));

        List<JsonNode> days = new ArrayList<>();
        List<JsonNode> eleves = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (LocalDate day = today.minusDays(contrat.get("nb_retention").asInt()); !day.isAfter(today); day = day.plusDays(1)) {
            long millis = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            days.add(JSON.createObjectNode().put("_id", days.size() + 1).put("journee_consommation", millis));
            for (JsonNode convive : data.get("convives")) {
                for (JsonNode inscription : convive.get("inscriptions")) {
                    long etablissement = etablissementOf(inscription.get("liste_id").asLong());
                    if (linked.contains(etablissement)) {
                        eleves.add(eleveRow(millis, contrat.get("id").asLong(), etablissement, convive, inscription));
                    }
                }
            }
        }
        rows += dump(gen, "pointage_journee", new String[]{"_id", "journee_consommation"}, new int[]{1}, days, null);
        rows += dump(gen, "pointage_eleve", new String[]{"_id", "journee_consommation", "contrat_id", "etablissement_id", "prestation_id",
                        "liste_id", "convive_id", "nom", "prenom", "commande", "variante_code", "variante_abrege", "present", "prepointage",
                        "date_heure_pointage"},
                new int[]{1, 2, 3, 4, 5, 6}, eleves, null);
        gen.writeEndArray();
        gen.writeEndObject();
        gen.close();

        exchange.getResponseHeaders().add("Rows-Length", String.valueOf(rows));
        send(exchange, 200, "application/octet-stream", out.toByteArray());
    }

    /** Applies the pointage_eleve rows that the tablet changed. */
    private void upload(JsonNode dumps) {
        for (JsonNode dump : dumps) {
            if (!"pointage_eleve".equals(dump.path("tableName").asText())) {
                continue;
            }
            List<String> columns = new ArrayList<>();
            dump.get("columnNames").forEach(c -> columns.add(c.asText()));
            for (JsonNode row : dump.get("dumps")) {
                StringBuilder key = new StringBuilder();
                for (String column : Arrays.asList("journee_consommation", "etablissement_id", "prestation_id", "liste_id", "convive_id")) {
                    key.append(key.length() > 0 ? "/" : "").append(row.get(columns.indexOf(column)).asText());
                }
                ObjectNode pointage = pointages.computeIfAbsent(key.toString(), k -> newPointage());
                pointage.put("present", "1".equals(row.get(columns.indexOf("present")).asText()));
                pointage.put("prepointage", "1".equals(row.get(columns.indexOf("prepointage")).asText()));
                JsonNode time = row.get(columns.indexOf("date_heure_pointage"));
                if (time.isNull()) {
                    pointage.putNull("date_heure_pointage");
                } else {
                    pointage.put("date_heure_pointage", time.asLong());
                }
            }
        }
    }

    private ObjectNode newPointage() {
        return JSON.createObjectNode().put("_id", pointages.size() + 1).put("present", false).put("prepointage", false).putNull("date_heure_pointage");
    }

    private JsonNode eleveRow(long day, long contrat, long etablissement, JsonNode convive, JsonNode inscription) {
        String key = day + "/" + etablissement + "/" + inscription.get("prestation_id").asLong() + "/"
                + inscription.get("liste_id").asLong() + "/" + convive.get("id").asLong();
        ObjectNode row = pointages.computeIfAbsent(key, k -> newPointage()).deepCopy();
        row.put("journee_consommation", day).put("contrat_id", contrat).put("etablissement_id", etablissement)
                .put("prestation_id", inscription.get("prestation_id").asLong()).put("liste_id", inscription.get("liste_id").asLong())
                .put("convive_id", convive.get("id").asLong()).put("nom", convive.get("nom").asText()).put("prenom", convive.get("prenom").asText())
                .put("commande", inscription.path("commande").asBoolean());
        row.set("variante_code", inscription.get("variante_code"));
        row.set("variante_abrege", inscription.get("variante_abrege"));
        return row;
    }

    private long etablissementOf(long liste) {
        for (JsonNode l : data.get("listes")) {
            if (l.get("id").asLong() == liste) {
                return l.get("etablissement_id").asLong();
            }
        }
        return -1;
    }

    private static List<JsonNode> list(JsonNode array) {
        List<JsonNode> list = new ArrayList<>();
        array.forEach(list::add);
        return list;
    }

    /**
     * Writes one table dump in the order the tablet reads it: tableName, dumpType (0, insert),
     * headers, refs (indexes of the key columns) and data, each value an SQL literal. A row
     * without an _id takes its id.
     */
    private static int dump(JsonGenerator gen, String table, String[] headers, int[] refs, List<JsonNode> rows,
                            Predicate<JsonNode> keep) throws IOException {
        gen.writeStartObject();
        gen.writeStringField("tableName", table);
        gen.writeNumberField("dumpType", 0);
        gen.writeArrayFieldStart("headers");
        for (String header : headers) {
            gen.writeString(header);
        }
        gen.writeEndArray();
        gen.writeArrayFieldStart("refs");
        for (int ref : refs) {
            gen.writeNumber(ref);
        }
        gen.writeEndArray();
        gen.writeArrayFieldStart("data");
        int count = 0;
        for (JsonNode row : rows) {
            if (keep != null && !keep.test(row)) {
                continue;
            }
            gen.writeStartArray();
            for (String header : headers) {
                JsonNode value = "_id".equals(header) && !row.has("_id") ? row.get("id") : row.get(header);
                gen.writeString(literal(value));
            }
            gen.writeEndArray();
            count++;
        }
        gen.writeEndArray();
        gen.writeEndObject();
        return count;
    }

    private static String literal(JsonNode value) {
        if (value == null || value.isNull()) {
            return "NULL";
        }
        if (value.isBoolean()) {
            return value.asBoolean() ? "1" : "0";
        }
        if (value.isNumber()) {
            return value.asText();
        }
        return "'" + value.asText().replace("'", "''") + "'";
    }

    // ------------------------------------------------------------------ version, update, log

    private void version(HttpExchange exchange) throws IOException {
        ObjectNode json = JSON.createObjectNode();
        json.put("version", data.get("version").asText());
        json.put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/app/rest/apk");
        send(exchange, 200, "application/json", JSON.writeValueAsBytes(json));
    }

    private void apk(HttpExchange exchange) throws IOException {
        try (InputStream is = PointageServer.class.getResourceAsStream(data.get("update").asText())) {
            send(exchange, 200, "application/vnd.android.package-archive", is.readAllBytes());
        }
    }

    private synchronized void log(HttpExchange exchange) throws IOException {
        logs.add(JSON.readTree(exchange.getRequestBody()));
        send(exchange, 200, null, null);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().add("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
        exchange.close();
    }
}
