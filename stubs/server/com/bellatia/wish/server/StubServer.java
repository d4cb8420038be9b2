// Stand-in for the wish server: users and follows kept in memory, every answer computed from them.
package com.bellatia.wish.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

public class StubServer
{
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final Map<String, String> names = new LinkedHashMap<>();
    // Each Following record: its uuid, the follower's uuid, the followed user's uuid; in follow order.
    private final List<String[]> follows = new ArrayList<>();
    private HttpServer http;

    public String addUser(String name)
    {
        String uuid = UUID.randomUUID().toString();
        names.put(uuid, name);
        return uuid;
    }

    public void follow(String userUuid, String followingUuid)
    {
        if(followers(followingUuid).noneMatch(userUuid::equals))
        {
            follows.add(new String[] {UUID.randomUUID().toString(), userUuid, followingUuid});
        }
    }

    public void start(int port) throws IOException
    {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop()
    {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        Map<String, Object> reply = new HashMap<>();
        try
        {
            reply.put("data", answer(exchange.getRequestURI().getPath().substring(1),
                    MAPPER.readValue(exchange.getRequestBody(), Map.class)));
            reply.put("success", true);
        }
        catch(IllegalStateException e)
        {
            reply.put("message", e.getMessage());
        }
        exchange.sendResponseHeaders(200, 0);
        MAPPER.writeValue(exchange.getResponseBody(), reply);
    }

    private synchronized Object answer(String path, Map<String, Object> params)
    {
        String token = (String) params.get("token");
        Object followingUuid = params.get("followingUuid");
        int pageSize = (Integer) params.getOrDefault("pageSize", 10);
        int from = (Integer) params.getOrDefault("page", 0) * pageSize;
        List<String> users = new ArrayList<>(names.keySet());
        List<Object> rows = new ArrayList<>();
        switch(path)
        {
            case "user/login":
                users.removeIf(uuid -> !names.get(uuid).equals(params.get("userName")));
                return user(users.stream().findFirst().orElseThrow(() -> new IllegalStateException("用户不存在")), token);
            case "user/following":
            case "user/followers":
                int side = path.equals("user/following") ? 1 : 2;
                Object owner = params.getOrDefault(side == 1 ? "userUuid" : "followingUuid", token);
                from = 0;
                for(String[] f : follows)
                {
                    if(f[side].equals(owner))
                    {
                        rows.add(Map.of("uuid", f[0], "user", user(f[1], token), "following", user(f[2], token)));
                        from = f[0].equals(params.get("lastUuid")) ? rows.size() : from;
                    }
                }
                users.clear();
                break;
            case "wish/searchUsers/userName":
                String query = (String) params.get("queryString");
                users.removeIf(uuid -> query == null || query.isEmpty() || !names.get(uuid).contains(query));
                break;
            case "wish/user/hotUsers":
                users.sort(Comparator.comparingLong(uuid -> -followers(uuid).count()));
                break;
            case "user/follow":
                follow(signedIn(token), (String) followingUuid);
                return null;
            case "user/unfollow":
                String user = signedIn(token);
                follows.removeIf(f -> f[1].equals(user) && f[2].equals(followingUuid));
                return null;
        }
        for(String uuid : users)
        {
            rows.add(user(uuid, token));
        }
        return Map.of("records", rows.size(),
                "rows", rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size())));
    }

    private Map<String, Object> user(String uuid, String token)
    {
        return Map.of("uuid", uuid, "name", names.get(uuid), "isFollowing", followers(uuid).anyMatch(f -> f.equals(token)));
    }

    private Stream<String> followers(String uuid)
    {
        return follows.stream().filter(f -> f[2].equals(uuid)).map(f -> f[1]);
    }

    private static String signedIn(String token)
    {
        if(token == null)
        {
            throw new IllegalStateException("请先登录");
        }
        return token;
    }
}
