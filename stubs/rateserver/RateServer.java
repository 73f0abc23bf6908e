package rateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's rate server (the real one cannot be had). It listens on 127.0.0.1 and
 * answers the downloader's POSTs (form field q, a Base64url command) from a rate data file read
 * on every request: get_free_curc:TIME gives LIC_DB_UP_TO_DATE when TIME is today's database time,
 * else a ZIP with rates.txt in RateSet's format; get_free_curc_history:FROM:TO:DAY:DAYS gives
 * LIC_OKAY and the pair's daily rates for the DAYS days up to day code DAY.
 * Run: java -cp target/classes rateserver.RateServer [port [data file]]
 */
public final class RateServer {
    public final HttpServer server;
    public final File dataFile;

    public RateServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/lic/100/ac.php", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/lic/100/ac.php";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RateServer s = new RateServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/rateserver/rate-data.txt"));
        System.out.println("-Dacurrency.server.url=" + s.url());
    }

    /** The database time: the start of today (GMT), in epoch seconds. */
    public static long dbTime() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
    }

    /** Day code as the app counts it: (year - 2000) * 1000 + zero-based day of the year. */
    static int dayCode(LocalDate d) {
        return (d.getYear() - 2000) * 1000 + d.getDayOfYear() - 1;
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String q = "";
        for (String pair : body.split("&")) {
            if (pair.startsWith("q=")) {
                q = URLDecoder.decode(pair.substring(2), "UTF-8");
            }
        }
        String[] cmd = new String(Base64.getUrlDecoder().decode(q), StandardCharsets.UTF_8).split(":");
        Map<String, String[]> data = new LinkedHashMap<>();
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                String[] f = line.split("\t");
                data.put(f[0], f);
            }
        }
        if (cmd[0].equals("get_free_curc") && cmd.length == 2) {
            if (Long.parseLong(cmd[1]) >= dbTime()) {
                reply(ex, "text/plain", "LIC_DB_UP_TO_DATE\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            StringBuilder db = new StringBuilder().append(dbTime()).append('\n');
            for (String[] f : data.values()) {
                db.append(f[0]).append('\t').append(f[f.length - 1]).append('\t').append(f[f.length - 2])
                        .append('\t').append(f[1]).append('\n');
            }
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("rates.txt"));
                out.write(db.toString().getBytes(StandardCharsets.UTF_8));
            }
            reply(ex, "application/zip", zip.toByteArray());
        } else if (cmd[0].equals("get_free_curc_history") && cmd.length == 5) {
            reply(ex, "text/plain; charset=utf-8", ("LIC_OKAY\n" + history(data, cmd[1], cmd[2],
                    Integer.parseInt(cmd[3]), Integer.parseInt(cmd[4]))).getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, "text/plain", "LIC_BAD_REQUEST\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Rows [day, min, max] of the rate of to per from; the data holds one rate a day. */
    static String history(Map<String, String[]> data, String from, String to, int base, int num) {
        String[] f = data.get(from), t = data.get(to);
        if (f == null || t == null) {
            return "{\"error\":true,\"msg\":\"Unknown currency " + (f == null ? from : to) + "\"}";
        }
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate last = LocalDate.ofYearDay(2000 + base / 1000, base % 1000 + 1);
        StringBuilder rows = new StringBuilder();
        for (LocalDate d = last.minusDays(num - 1); !d.isAfter(last); d = d.plusDays(1)) {
            int i = f.length - 1 - (int) (today.toEpochDay() - d.toEpochDay());
            if (i >= 2 && i < f.length) {
                double rate = Double.parseDouble(t[i]) / Double.parseDouble(f[i]);
                rows.append(rows.length() > 0 ? "," : "").append('[').append(dayCode(d)).append(',')
                        .append(rate).append(',').append(rate).append(']');
            }
        }
        return "{\"error\":false,\"base\":" + base + ",\"num\":" + num + ",\"from\":\"" + from
                + "\",\"to\":\"" + to + "\",\"history\":[" + rows + "]}";
    }

    private static void reply(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
