package my.quasarex.org.anvilcostcalculator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import my.quasarex.org.anvilcostcalculator.AnvilMath.Merge;
import my.quasarex.org.anvilcostcalculator.AnvilMath.Piece;
import my.quasarex.org.anvilcostcalculator.AnvilMath.Plan;

/** The anvil's rules: what a merge costs and yields, and the order the planner picks. */
class AnvilMathTest {
    /** Every enchantment goes to level 5 and weighs 2 unless given; "sharp" and "smite" clash; "nope" fits no item. */
    private static AnvilMath.Rules rules(Map<String, Integer> weights) {
        return new AnvilMath.Rules() {
            @Override
            public int maxLevel(String id) {
                return 5;
            }

            @Override
            public int anvilCost(String id) {
                return weights.getOrDefault(id, 2);
            }

            @Override
            public boolean compatible(String a, String b) {
                return !Set.of(a, b).equals(Set.of("sharp", "smite"));
            }

            @Override
            public boolean canApply(String id) {
                return !id.equals("nope");
            }
        };
    }

    private static final AnvilMath.Rules RULES = rules(Map.of("sharp", 1));

    private static Piece book(String id, int level) {
        return new Piece(id, Map.of(id, level), 0, true);
    }

    private static Piece item(Map<String, Integer> enchants, int repairCost) {
        return new Piece("Sword", enchants, repairCost, false);
    }

    private static List<String> steps(Plan plan) {
        return plan.steps().stream().map(s -> s.left() + " + " + s.right() + " = " + s.levels()).toList();
    }

    @Test
    void aMergeChargesPriorWorkAndFeesAndDropsWhatClashes() {
        // equal levels go up one; a book halves the weight (floor 1); prior work 1 + 0 is charged and grows to 3
        Merge merge = AnvilMath.combine(item(Map.of("sharp", 4), 1), book("sharp", 4), RULES);
        assertEquals(1 + 5, merge.levels());
        assertEquals(Map.of("sharp", 5), merge.result().enchants());
        assertEquals(3, merge.result().repairCost());
        // never past the highest level
        assertEquals(Map.of("sharp", 5), AnvilMath.combine(item(Map.of("sharp", 5), 0), book("sharp", 5), RULES).result().enchants());

        // smite clashes with sharp: one level for the clash, smite dropped; unbreaking from an item pays its full weight
        merge = AnvilMath.combine(item(Map.of("sharp", 1), 0), item(Map.of("smite", 2, "unbreaking", 1), 0), RULES);
        assertEquals(1 + 2, merge.levels());
        assertEquals(Map.of("sharp", 1, "unbreaking", 1), merge.result().enchants());
        // nothing that can be added, or nothing at all: no merge
        assertNull(AnvilMath.combine(item(Map.of("sharp", 1), 0), book("smite", 1), RULES));
        assertNull(AnvilMath.combine(item(Map.of(), 0), book("nope", 1), RULES));
        assertNull(AnvilMath.combine(item(Map.of(), 0), item(Map.of(), 0), RULES));
        // a book on the left takes what fits no item
        assertEquals(Map.of("mending", 1, "nope", 1), AnvilMath.combine(book("mending", 1), book("nope", 1), RULES).result().enchants());

        // prior work runs 0, 1, 3, 7 ...; its uses are its bit length; the XP hint sums the levels just below
        assertEquals(7, AnvilMath.increasedRepairCost(3));
        assertEquals(Integer.MAX_VALUE, AnvilMath.increasedRepairCost(Integer.MAX_VALUE));
        assertEquals(6, AnvilMath.anvilUses(39));
        assertEquals(97 + 102 + 107, AnvilMath.pointsToSpend(30, 3));
        assertEquals(7 + 9 + 11, AnvilMath.pointsToSpend(1, 3));
    }

    @Test
    void theExactPlanPairsBooksToKeepPriorWorkLow() {
        Plan plan = AnvilMath.plan(item(Map.of(), 0), List.of(book("a", 1), book("b", 1), book("c", 1), book("d", 1)), RULES, true);
        // one at a time would cost 1 + 2 + 4 + 8 = 15
        assertEquals(List.of("Sword + a = 1", "c + b = 1", "#1 + #2 = 4", "#3 + d = 4"), steps(plan));
        assertEquals(10, plan.totalLevels());
        assertEquals(Set.of("a", "b", "c", "d"), plan.result().enchants().keySet());
        assertEquals(Plan.EMPTY, AnvilMath.plan(item(Map.of(), 0), List.of(), RULES, true));
    }

    @Test
    void inSurvivalThePlanKeepsEveryStepUnderTheCap() {
        AnvilMath.Rules heavy = rules(Map.of("a", 8, "b", 8, "c", 8, "d", 8));
        List<Piece> books = List.of(book("a", 5), book("b", 5), book("c", 3), book("d", 3));
        Plan creative = AnvilMath.plan(item(Map.of(), 3), books, heavy, false);
        Plan survival = AnvilMath.plan(item(Map.of(), 3), books, heavy, true);
        // the cheapest order has a 40 level step, which survival refuses; it pays 2 more for steps under 40
        assertEquals(100, creative.totalLevels());
        assertTrue(creative.steps().stream().anyMatch(step -> step.levels() >= 40));
        assertEquals(102, survival.totalLevels());
        assertTrue(survival.steps().stream().allMatch(step -> step.levels() < 40));
        assertFalse(survival.tooExpensive());

        // with more prior work no order fits: the best one is kept, too expensive in survival only
        Plan over = AnvilMath.plan(item(Map.of(), 7), books, heavy, true);
        assertEquals(112, over.totalLevels());
        assertTrue(over.tooExpensive());
        assertEquals(List.of(false, true, false, true), over.steps().stream().map(AnvilMath.Step::tooExpensive).toList());
        assertFalse(AnvilMath.plan(item(Map.of(), 7), books, heavy, false).tooExpensive());
    }

    @Test
    void pastEightBooksTheGreedyBracketPlans() {
        List<Piece> books = new ArrayList<>();
        for (int i = 0; i < 9; i++) books.add(book("e" + i, 1));
        Plan plan = AnvilMath.plan(item(Map.of(), 0), books, RULES, true);
        // eight merges among the books, pairs of equal prior work first, then one onto the sword
        assertEquals(List.of("e0 + e1 = 1", "#1 + e8 = 2", "e6 + e7 = 1", "#2 + #3 = 6", "e2 + e3 = 1", "e4 + e5 = 1",
                "#5 + #6 = 4", "#4 + #7 = 14", "Sword + #8 = 24"), steps(plan));
        assertEquals(54, plan.totalLevels());
        assertEquals(9, plan.result().enchants().size());
    }
}
