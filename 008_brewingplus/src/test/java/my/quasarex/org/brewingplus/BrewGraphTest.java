/*
 * Checks BrewGraph on small hand-built graphs of bottle keys. It covers route picking the cheapest
 * chain, and wildcard inputs expanding to each bottle of the same item. It also covers default
 * starts with routes from several starts, and pickReagents and canBrew taking one reagent per step
 * from a shared stock.
 */
package my.quasarex.org.brewingplus;

import static my.quasarex.org.brewingplus.BrewGraph.key;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The route planner's rules: cheapest chains, wildcard inputs, reagent picking. */
class BrewGraphTest {
    static final String WATER = BrewGraph.WATER;
    static final String AWKWARD = key("minecraft:potion", "awkward");
    static final String SPLASH_WATER = key("minecraft:splash_potion", "water");

    /**
     * Each edge's recipe id is test: plus its target, so whole edges can be compared.
     */
    static BrewGraph.Edge edge(String from, String to, String... reagents) {
        return new BrewGraph.Edge(from, List.of(reagents), to, "test:" + to);
    }

    @Test
    void routesTakeTheCheapestChainPreferPlainPotionsAndBreakTiesByKey() {
        String target = key("minecraft:potion", "target");
        String tie = key("minecraft:potion", "tie");
        String viaB = key("minecraft:potion", "b");
        String viaC = key("minecraft:potion", "c");
        BrewGraph graph = new BrewGraph(List.of(
                edge(SPLASH_WATER, target, "x"), edge(WATER, SPLASH_WATER, "gunpowder"),
                edge(WATER, AWKWARD, "wart"), edge(AWKWARD, target, "y"),
                edge(WATER, viaC, "c"), edge(WATER, viaB, "b"), edge(viaC, tie, "z"), edge(viaB, tie, "z")));

        BrewGraph.Route route = graph.route(WATER, target);
        assertEquals(List.of(AWKWARD, target), route.steps().stream().map(BrewGraph.Edge::to).toList(),
                "two steps through plain potions cost 20, through a splash bottle 21");
        // viaB and viaC reach tie at equal cost. b wins though its edge is listed later, so the
        // tie is decided by key and not by edge order.
        assertEquals(viaB, graph.route(WATER, tie).steps().get(0).to());
        assertTrue(graph.route(WATER, WATER).steps().isEmpty());
        // No edge leads back to water, so there is no route.
        assertNull(graph.route(AWKWARD, WATER));

        String other = key("minecraft:potion", "other");
        BrewGraph twoRoots = new BrewGraph(List.of(edge(WATER, AWKWARD, "wart"), edge(other, target, "y")));
        // Bottles with no incoming edge become the default starts. Only other reaches target, so
        // its route starts there.
        assertEquals(List.of(WATER, other), twoRoots.defaultStarts());
        assertEquals(other, twoRoots.routes(twoRoots.defaultStarts()).get(target).start());
    }

    @Test
    void aWildcardInputAppliesToEveryBottleOfItsItem() {
        String any = key("minecraft:potion", BrewGraph.ANY);
        String weakness = key("minecraft:potion", "weakness");
        BrewGraph graph = new BrewGraph(List.of(edge(WATER, AWKWARD, "wart"), edge(any, weakness, "eye"),
                edge(WATER, SPLASH_WATER, "gunpowder")));

        assertFalse(graph.bottles().contains(any));
        // The wildcard edge is expanded into a concrete edge from AWKWARD with the same reagents
        // and recipe id.
        assertEquals(List.of(new BrewGraph.Edge(AWKWARD, List.of("eye"), weakness, "test:" + weakness)), graph.edgesFrom(AWKWARD));
        assertTrue(graph.edgesFrom(SPLASH_WATER).isEmpty(), "only bottles of the same item");
        // Water is itself a potion bottle, so the wildcard reaches weakness in one step.
        assertEquals(List.of(WATER), graph.route(WATER, weakness).steps().stream().map(BrewGraph.Edge::from).toList());
        // Incoming edges keep the wildcard form.
        assertEquals(any, graph.edgesInto(weakness).get(0).from());
    }

    @Test
    void reagentsAreTakenFromTheBiggestStockAndReservedAcrossSteps() {
        BrewGraph.Route route = new BrewGraph.Route(WATER, AWKWARD,
                List.of(edge(WATER, AWKWARD, "a", "b"), edge(AWKWARD, WATER, "a"), edge(WATER, AWKWARD, "c", "d")));

        // Step one sees a:1 and b:2 and takes b, reserving it. Step two takes a. In step three, c
        // and d tie at one, and c is taken.
        assertEquals(Arrays.asList("b", "a", "c"), BrewGraph.pickReagents(route, Map.of("a", 1, "b", 2, "c", 1, "d", 1)));
        // The only a goes to step one, so the later steps get null.
        assertEquals(Arrays.asList("a", null, null), BrewGraph.pickReagents(route, Map.of("a", 1)));
        assertTrue(BrewGraph.canBrew(route, Map.of("a", 2, "c", 1)));
        // No c or d is in stock, so step three cannot be filled.
        assertFalse(BrewGraph.canBrew(route, Map.of("a", 1, "b", 1)));
        assertFalse(BrewGraph.canBrew(null, Map.of("a", 5)));
    }
}
