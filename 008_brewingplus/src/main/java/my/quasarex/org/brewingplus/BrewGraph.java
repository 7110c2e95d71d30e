package my.quasarex.org.brewingplus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * The brewing graph: one node per bottle, and one edge per brewing recipe
 * input, labelled with the reagent items that recipe accepts.
 * <p>
 * A bottle is the pair (item, potion), written as "item|potion".
 * The {@link #ANY} potion is a wildcard for recipes whose input bottle carries
 * no potion restriction; such an edge applies to every bottle of that item.
 * <p>
 * An edge costs {@link #STEP_COST} plus {@link #OFF_BASE_COST} when it starts
 * from an item other than a plain potion, so routes through plain potions are
 * preferred when they take the same number of steps.
 */
public final class BrewGraph {

    /** Item id of the ordinary potion bottle, the default starting point. */
    public static final String BASE_ITEM = "minecraft:potion";

    /** Node key of plain drinkable water. */
    public static final String WATER = key(BASE_ITEM, "minecraft:water");

    /** Wildcard potion id: an input bottle carrying no potion restriction. */
    public static final String ANY = "*";

    /** Cost of one brewing step, kept in integer math. */
    static final int STEP_COST = 10;

    /** Extra cost of a step that starts from an item other than a plain potion. */
    static final int OFF_BASE_COST = 1;

    private final List<Edge> edges;
    private final Map<String, List<Edge>> outgoing = new HashMap<>();
    private final Map<String, List<Edge>> incoming = new HashMap<>();
    private final Map<String, List<Edge>> byReagent = new LinkedHashMap<>();
    private final Set<String> bottles = new LinkedHashSet<>();

    /** One brewing step: input bottle, accepted reagents, output bottle, recipe id. */
    public record Edge(String from, List<String> reagents, String to, String recipe) {
        public Edge {
            // List.copyOf rejects null reagents and makes the list immutable, so edges can be
            // shared between indexes.
            reagents = List.copyOf(reagents);
        }
    }

    /** A route inside the graph: start, target, and the steps in brewing order. */
    public record Route(String start, String target, List<Edge> steps) {
        public Route {
            steps = List.copyOf(steps);
        }
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the graph or its
     * indexes.
     */
    public BrewGraph(List<Edge> edges) {
        this.edges = List.copyOf(edges);
        for (Edge edge : this.edges) {
            outgoing.computeIfAbsent(edge.from(), key -> new ArrayList<>()).add(edge);
            incoming.computeIfAbsent(edge.to(), key -> new ArrayList<>()).add(edge);
            for (String reagent : edge.reagents()) {
                byReagent.computeIfAbsent(reagent, key -> new ArrayList<>()).add(edge);
            }
            // Wildcard inputs are not bottles in their own right; they are expanded per bottle in
            // edgesFrom.
            if (!isAny(edge.from())) {
                bottles.add(edge.from());
            }
            bottles.add(edge.to());
        }
    }

    public static String key(String item, String potion) {
        // A null potion becomes the empty string, so key("a", null) and key("a", "") are both
        // "a|".
        return item + "|" + (potion == null ? "" : potion);
    }

    public static String itemOf(String key) {
        // Splits at the first bar; a key without one is all item with an empty potion.
        int bar = key.indexOf('|');
        return bar < 0 ? key : key.substring(0, bar);
    }

    public static String potionOf(String key) {
        int bar = key.indexOf('|');
        return bar < 0 ? "" : key.substring(bar + 1);
    }

    public static boolean isAny(String key) {
        return ANY.equals(potionOf(key));
    }

    public List<Edge> edges() {
        return edges;
    }

    public Set<String> bottles() {
        return Collections.unmodifiableSet(bottles);
    }

    public Set<String> reagents() {
        return Collections.unmodifiableSet(byReagent.keySet());
    }

    public boolean isEmpty() {
        return edges.isEmpty();
    }

    public List<Edge> edgesFrom(String bottle) {
        // A fresh list on each call, so the additions below never touch the index.
        List<Edge> out = new ArrayList<>(outgoing.getOrDefault(bottle, List.of()));
        if (!isAny(bottle)) {
            for (Edge edge : outgoing.getOrDefault(key(itemOf(bottle), ANY), List.of())) {
                // Wildcard edges are rewritten with the concrete bottle as input, so walking a
                // route backwards through "from" stays on real bottles.
                out.add(new Edge(bottle, edge.reagents(), edge.to(), edge.recipe()));
            }
        }
        return out;
    }

    public List<Edge> edgesInto(String bottle) {
        return List.copyOf(incoming.getOrDefault(bottle, List.of()));
    }

    public List<Edge> edgesUsing(String reagent) {
        return List.copyOf(byReagent.getOrDefault(reagent, List.of()));
    }

    /** Bottles that no recipe brews into. */
    public List<String> roots() {
        List<String> roots = new ArrayList<>();
        for (String bottle : bottles) {
            if (!incoming.containsKey(bottle)) {
                roots.add(bottle);
            }
        }
        return roots;
    }

    /** Starting points for planning: plain water plus every other bottle nothing brews into. */
    public List<String> defaultStarts() {
        List<String> starts = new ArrayList<>();
        // Water is always the first start, even if no edge touches it.
        starts.add(WATER);
        for (String root : roots()) {
            if (!root.equals(WATER)) {
                starts.add(root);
            }
        }
        return starts;
    }

    /**
     * Cheapest route to every reachable bottle.  Passing several starting
     * bottles prices each of them at zero and starts the search from all of
     * them; the chosen start of a route is reported in {@link Route#start()}.
     */
    public Map<String, Route> routes(Collection<String> starts) {
        Map<String, Integer> cost = new HashMap<>();
        Map<String, Edge> via = new HashMap<>();
        Map<String, String> origin = new HashMap<>();
        // Ties on cost are broken by key, so equal-cost routes come out the same on every run.
        PriorityQueue<Map.Entry<String, Integer>> queue = new PriorityQueue<>(
                Comparator.comparingInt((Map.Entry<String, Integer> entry) -> entry.getValue())
                        .thenComparing(Map.Entry::getKey));
        for (String start : starts) {
            // A repeated start is ignored; the first occurrence keeps its place.
            if (!cost.containsKey(start)) {
                cost.put(start, 0);
                origin.put(start, start);
                queue.add(Map.entry(start, 0));
            }
        }
        while (!queue.isEmpty()) {
            Map.Entry<String, Integer> head = queue.poll();
            String bottle = head.getKey();
            // Stale queue entries are skipped; a bottle is re-queued whenever it gets cheaper
            // instead of being updated in place.
            if (head.getValue() > cost.get(bottle)) {
                continue;
            }
            // The surcharge depends on the bottle being brewed from: two steps from water cost 20,
            // while water to a splash bottle and on costs 10 + 11 = 21.
            int stepCost = STEP_COST + (BASE_ITEM.equals(itemOf(bottle)) ? 0 : OFF_BASE_COST);
            for (Edge edge : edgesFrom(bottle)) {
                int next = head.getValue() + stepCost;
                Integer known = cost.get(edge.to());
                if (known != null && next >= known) {
                    continue;
                }
                cost.put(edge.to(), next);
                via.put(edge.to(), edge);
                // A reached bottle inherits the start of the bottle it was reached from.
                origin.put(edge.to(), origin.get(bottle));
                queue.add(Map.entry(edge.to(), next));
            }
        }
        Map<String, Route> routes = new LinkedHashMap<>();
        for (String bottle : cost.keySet()) {
            List<Edge> steps = new ArrayList<>();
            String at = bottle;
            // No step beats the cost 0 of a start, so starts never get a via entry and the walk
            // ends there; a start's own route has no steps.
            while (via.containsKey(at) && !at.equals(origin.get(bottle))) {
                Edge edge = via.get(at);
                steps.add(edge);
                at = edge.from();
            }
            Collections.reverse(steps);
            routes.put(bottle, new Route(origin.get(bottle), bottle, steps));
        }
        return routes;
    }

    /** Cheapest route from one bottle to another, or null if unreachable. */
    public Route route(String from, String to) {
        return routes(List.of(from)).get(to);
    }

    /**
     * The reagent each step should use, given what is in stock: per step, the
     * listed reagent with the most left, taking one of it.  A null entry means
     * that step cannot be brewed with the given stock.
     */
    public static List<String> pickReagents(Route route, Map<String, Integer> counts) {
        Map<String, Integer> left = new HashMap<>(counts);
        List<String> picks = new ArrayList<>();
        for (Edge step : route.steps()) {
            String best = null;
            // Starting at 0 means reagents with no stock are never picked; on a tie the earlier
            // listed reagent wins.
            int bestCount = 0;
            for (String reagent : step.reagents()) {
                int count = left.getOrDefault(reagent, 0);
                if (count > bestCount) {
                    best = reagent;
                    bestCount = count;
                }
            }
            if (best != null) {
                // Stock is reserved across steps: with {a: 1} and two steps both needing a, the
                // first gets a and the second null.
                left.put(best, bestCount - 1);
            }
            picks.add(best);
        }
        return picks;
    }

    /** Whether the stock covers a reagent for every step of the route. */
    public static boolean canBrew(Route route, Map<String, Integer> counts) {
        // A null route counts as not brewable.
        return route != null && !pickReagents(route, counts).contains(null);
    }

    /** What has to be collected to finish a route: one item per step, at most. */
    public static Map<String, Integer> shoppingList(Route route) {
        Map<String, Integer> list = new LinkedHashMap<>();
        for (Edge step : route.steps()) {
            // Steps with reagents [x, y], [x] and [z] give {x: 2, z: 1}; steps with no reagents
            // add nothing.
            if (!step.reagents().isEmpty()) {
                // Every listed reagent can add the same step, so ask for the first one.
                list.merge(step.reagents().get(0), 1, Integer::sum);
            }
        }
        return list;
    }
}
