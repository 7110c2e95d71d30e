package my.quasarex.org.anvilcostcalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The anvil cost math, with no Minecraft or UI types in it so it can be tested on its own. A rule set answers the questions the
 * math needs (is this legal, what does it merge for), so the planner supplies real enchantments and a fake one supplies anything a
 * test wants.
 * <p>
 * {@link #combine} is the whole merge rule: merging enchantments into an item or into another item costs the sum of their prior work
 * plus a per enchantment fee of its anvil cost times its level and one level per clash, equal levels go up one, clashing
 * enchantments are dropped, and the result's prior work doubles one step.
 * </p>
 * <p>
 * {@link #plan} searches the merge order. Small sets are solved exactly by dynamic programming over every split of the books,
 * preferring the most enchantment levels, then the cheapest total, then the lightest worst step. The worst step matters because
 * the real anvil refuses a transaction of 40 levels or more in survival: either the whole plan fits under the cap or the best plan
 * is reported as over it. Big sets fall back to a fast greedy bracket.
 * </p>
 */
public final class AnvilMath
{
	// Vanilla's survival cap: an anvil transaction costing this many levels or more is refused.
	public static final int TOO_EXPENSIVE = 40;
	
	// Up to this many books the planner solves the merge order exactly, past it the greedy bracket takes over.
	public static final int EXACT_SEARCH_LIMIT = 8;
	
	private AnvilMath()
	{
	}
	
	/** The game facts a plan needs, so the math has no Minecraft dependency. */
	public interface Rules
	{
		/** The highest level of an enchantment id. */
		int maxLevel(String id);
		
		/** The anvil cost weight of an enchantment id. */
		int anvilCost(String id);
		
		/** True if two enchantment ids can share an item. */
		boolean compatible(String a, String b);
		
		/** True if an enchantment can be put on the item being planned, independent of any other books. */
		boolean canApply(String id);
	}
	
	/** A piece in the merge: an item or book carrying enchantments at a prior work count. A book is flagged so its application discount is kept. */
	public record Piece(String label, Map<String, Integer> enchants, int repairCost, boolean book)
	{
		public Piece
		{
			// The copy keeps the caller's insertion order, so merged results list enchantments in
			// a stable order. Later changes to the caller's map do not reach this piece.
			enchants = Collections.unmodifiableMap(new LinkedHashMap<>(enchants));
		}
		
		/** The sum of enchantment levels, the quantity we optimize. */
		public int score()
		{
			// For example, a level 5 and a level 3 enchantment score 8.
			int sum = 0;
			for (int level : enchants.values())
			{
				sum += level;
			}
			return sum;
		}
	}
	
	/** The outcome of combining two pieces: how many levels, and what comes out. */
	public record Merge(int levels, Piece result)
	{
	}
	
	/** One anvil transaction in a plan. */
	public record Step(int index, String left, String right, int levels, boolean tooExpensive)
	{
	}
	
	/** An ordered plan toward the target. */
	public record Plan(List<Step> steps, int totalLevels, Piece result, boolean tooExpensive)
	{
		public static final Plan EMPTY = new Plan(List.of(), 0, null, false);
	}
	
	/**
	 * Combines two pieces the way the anvil does. The left piece is the one being added to.
	 *
	 * @return the merge, or null if none of the right piece's enchantments can be added or the merge costs nothing.
	 */
	public static Merge combine(Piece left, Piece right, Rules rules)
	{
		// Summed as a long so that two prior work counts near the int limit cannot wrap.
		long xp = (long) left.repairCost() + right.repairCost();
		int cost = 0;
		Map<String, Integer> merged = new LinkedHashMap<>(left.enchants());
		boolean added = false;
		boolean blocked = false;
		for (Map.Entry<String, Integer> entry : right.enchants().entrySet())
		{
			String id = entry.getKey();
			int had = merged.getOrDefault(id, 0);
			int level = entry.getValue();
			// Equal levels go up one (III + III gives IV), otherwise the higher level wins. The
			// cap to the maximum level comes later, so V + V on a max V enchantment stays V.
			level = (had == level) ? level + 1 : Math.max(level, had);
			// A book on the left accepts any enchantment. An item takes only what the rules allow
			// on it.
			boolean compatible = left.book() || rules.canApply(id);
			// Each clash with an enchantment already in the result costs one level, even when this
			// entry is then dropped. The result includes entries added earlier in this loop.
			for (String other : merged.keySet())
			{
				if (!other.equals(id) && !rules.compatible(id, other))
				{
					compatible = false;
					cost++;
				}
			}
			if (!compatible)
			{
				blocked = true;
				continue;
			}
			added = true;
			level = Math.min(level, rules.maxLevel(id));
			merged.put(id, level);
			int per = rules.anvilCost(id);
			if (right.book())
			{
				// A book halves the weight with a floor of 1: a weight of 4 becomes 2, and a
				// weight of 1 stays 1.
				per = Math.max(1, per / 2);
			}
			cost += per * level;
		}
		// A right piece with no enchantments costs 0 and so gives null. A right piece whose
		// enchantments are all blocked also gives null, even if its clashes cost levels.
		if ((blocked && !added) || (cost <= 0))
		{
			return null;
		}
		// Saturates at Integer.MAX_VALUE instead of wrapping.
		int levels = (int) Math.min(xp + cost, Integer.MAX_VALUE);
		// Prior work grows from the larger input: inputs of 3 and 1 give 7.
		int repairCost = increasedRepairCost(Math.max(left.repairCost(), right.repairCost()));
		return new Merge(levels, new Piece(left.label(), merged, repairCost, left.book()));
	}
	
	/** The prior work count after an anvil use: (2 * old) + 1, saturating instead of wrapping. */
	public static int increasedRepairCost(int repairCost)
	{
		// Prior work runs 0, 1, 3, 7, 15, 31, 63 with each use.
		return (int) Math.min((repairCost * 2L) + 1, Integer.MAX_VALUE);
	}
	
	/** How many anvil uses a prior work count represents: the bit length of the count. */
	public static int anvilUses(int repairCost)
	{
		// Counts of the form 2^n - 1 give n uses: 7 gives 3 and 31 gives 5.
		return (repairCost <= 0) ? 0 : (32 - Integer.numberOfLeadingZeros(repairCost));
	}
	
	/** Plans the merge order toward the target. In survival it first looks for a plan whose steps are each under the level cap; otherwise it takes the best uncapped plan, with steps at the cap flagged in survival. */
	public static Plan plan(Piece target, List<Piece> books, Rules rules, boolean survival)
	{
		if (books.isEmpty())
		{
			return Plan.EMPTY;
		}
		Node best;
		if (books.size() <= EXACT_SEARCH_LIMIT)
		{
			// In survival the search first keeps every step under the cap. Only if no such plan
			// places every book does it search again without the cap.
			best = survival ? exact(target, books, rules, true) : null;
			if (best == null)
			{
				best = exact(target, books, rules, false);
			}
		}
		else
		{
			// The greedy bracket ignores the cap. flatten still flags any over-cap steps in
			// survival.
			best = balanced(target, books, rules);
		}
		if (best == null)
		{
			return Plan.EMPTY;
		}
		return flatten(best, survival);
	}
	
	/** One partial tree the search builds: the piece it is, the merges that made it, its own cost, and its worst single step (which is what the survival cap judges). */
	private record Node(Piece piece, Node left, Node right, int levels, int total, int worstStep)
	{
		static Node leaf(Piece piece)
		{
			return new Node(piece, null, null, 0, 0, 0);
		}
	}
	
	/**
	 * Finds the merge order by dynamic programming over book subsets. First it folds every subset of books into single pieces,
	 * keeping the best node per prior work count. Then it folds those pieces onto the target, again keeping the best node per
	 * prior work count for every subset.
	 * <p>
	 * When capped, only merges that stay under the cap are allowed.
	 * </p>
	 */
	@SuppressWarnings("unchecked")
	private static Node exact(Piece target, List<Piece> books, Rules rules, boolean capped)
	{
		int n = books.size();
		// This has 2^n subsets and 3^n submask pairs, which stays small up to EXACT_SEARCH_LIMIT
		// books.
		int size = 1 << n;
		
		// chainTop[mask]: prior work count -> best node folding up exactly the books in mask.
		Map<Integer, Node>[] chainTop = new Map[size];
		Map<Integer, Node>[] chainOver = new Map[size];
		
		// Masks run in ascending order, so every proper submask and its complement are filled
		// before the mask itself.
		for (int mask = 1; mask < size; mask++)
		{
			chainTop[mask] = new HashMap<>();
			if (Integer.bitCount(mask) == 1)
			{
				Piece book = books.get(Integer.numberOfTrailingZeros(mask));
				chainTop[mask].put(book.repairCost(), Node.leaf(book));
				continue;
			}
			// Try every split of the subset into two non-empty parts, the first part's piece taking the second's.
			for (int sub = (mask - 1) & mask; sub > 0; sub = (sub - 1) & mask)
			{
				for (Node left : chainTop[sub].values())
				{
					for (Node right : chainTop[mask ^ sub].values())
					{
						// An empty table, where no merge was allowed, simply contributes nothing.
						offer(chainTop[mask], left, right, rules, capped);
					}
				}
			}
		}
		
		// chainOver[mask]: prior work count -> best node folding the books in mask onto the target, input being the target itself.
		chainOver[0] = new HashMap<>();
		chainOver[0].put(target.repairCost(), Node.leaf(target));
		for (int mask = 1; mask < size; mask++)
		{
			chainOver[mask] = new HashMap<>();
			// The last merge onto the target brings in one folded subset of the books; try every one.
			for (int sub = mask; sub > 0; sub = (sub - 1) & mask)
			{
				for (Node input : chainOver[mask ^ sub].values())
				{
					for (Node chain : chainTop[sub].values())
					{
						offer(chainOver[mask], input, chain, rules, capped);
					}
				}
			}
		}
		
		Node best = null;
		// This table is empty when no order places every book. The method then returns null, and
		// plan() falls back to the uncapped search or EMPTY.
		for (Node candidate : chainOver[size - 1].values())
		{
			if ((best == null) || better(candidate, best))
			{
				best = candidate;
			}
		}
		return best;
	}
	
	/**
	 * Offers the merge of a left node and a right node into the best-at-prior-work table, keeping whichever measures better per
	 * prior work count. When capped, merges at or over the transaction cap are dropped.
	 */
	private static void offer(Map<Integer, Node> table, Node left, Node right, Rules rules, boolean capped)
	{
		Merge merge = combine(left.piece(), right.piece(), rules);
		if ((merge == null) || (capped && (merge.levels() >= TOO_EXPENSIVE)))
		{
			return;
		}
		Node node = new Node(merge.result(), left, right, merge.levels(), left.total() + right.total() + merge.levels(), Math.max(merge.levels(), Math.max(left.worstStep(), right.worstStep())));
		// Entries are kept per prior work count, because a piece that is cheaper now but carries
		// higher prior work can make later merges cost more.
		int key = merge.result().repairCost();
		Node current = table.get(key);
		if ((current == null) || better(node, current))
		{
			table.put(key, node);
		}
	}
	
	/** Ranks nodes: most levels of enchantment, then cheapest total, then the lightest worst step, then the lowest prior work. */
	private static boolean better(Node a, Node b)
	{
		if (a.piece().score() != b.piece().score())
		{
			return a.piece().score() > b.piece().score();
		}
		if (a.total() != b.total())
		{
			return a.total() < b.total();
		}
		if (a.worstStep() != b.worstStep())
		{
			return a.worstStep() < b.worstStep();
		}
		// On a full tie this returns false, so the node already in the table stays.
		return a.piece().repairCost() < b.piece().repairCost();
	}
	
	/**
	 * Greedy fallback for sets too big to search exactly: repeatedly merge the two pieces with the lowest prior work (then the lowest
	 * value), the more valuable one taking the other, then land the result on the target.
	 */
	private static Node balanced(Piece target, List<Piece> books, Rules rules)
	{
		List<Node> pool = new ArrayList<>();
		for (Piece book : books)
		{
			pool.add(Node.leaf(book));
		}
		// Pieces are sorted by lowest prior work first, then by lowest fee value.
		Comparator<Node> order = Comparator.<Node> comparingInt(n -> n.piece().repairCost()).thenComparingInt(n -> value(n.piece(), rules));
		while (pool.size() > 1)
		{
			pool.sort(order);
			Node a = pool.remove(0);
			Node b = pool.remove(0);
			// The more valuable piece goes on the left. On equal value, the first piece sorted
			// does.
			Node heavy = value(a.piece(), rules) >= value(b.piece(), rules) ? a : b;
			Node light = (heavy == a) ? b : a;
			Node joined = join(heavy, light, rules);
			if (joined == null)
			{
				joined = join(light, heavy, rules);
			}
			if (joined == null)
			{
				// A pair that merges in neither orientation abandons the whole bracket, and plan()
				// then returns EMPTY.
				return null;
			}
			pool.add(joined);
		}
		// This returns null when the target cannot take the merged books.
		return join(Node.leaf(target), pool.get(0), rules);
	}
	
	/** A merge as a node when the rules allow it, null when not. */
	private static Node join(Node left, Node right, Rules rules)
	{
		Merge merge = combine(left.piece(), right.piece(), rules);
		if (merge == null)
		{
			return null;
		}
		return new Node(merge.result(), left, right, merge.levels(), left.total() + right.total() + merge.levels(), Math.max(merge.levels(), Math.max(left.worstStep(), right.worstStep())));
	}
	
	/** The discounted enchantment fees a piece carries: halved anvil cost (at least 1) times level, summed. */
	static int value(Piece piece, Rules rules)
	{
		int sum = 0;
		for (Map.Entry<String, Integer> entry : piece.enchants().entrySet())
		{
			// For example, weight 4 at level III gives 2 * 3 = 6, and weight 1 at level II gives 1
			// * 2 = 2.
			sum += Math.max(1, rules.anvilCost(entry.getKey()) / 2) * entry.getValue();
		}
		return sum;
	}
	
	/** Turns the tree into ordered steps, labeling pieces by original item or by step result, flagging any step at or past the transaction cap in survival. */
	private static Plan flatten(Node root, boolean survival)
	{
		List<Step> steps = new ArrayList<>();
		walk(root, steps, survival);
		boolean over = false;
		for (Step step : steps)
		{
			over |= step.tooExpensive();
		}
		return new Plan(List.copyOf(steps), root.total(), root.piece(), over);
	}
	
	/**
	 * Post-order walk: both children's steps are added before their parent's, so a "#n" label
	 * always names an earlier step. Leaves return their own label.
	 */
	private static String walk(Node node, List<Step> steps, boolean survival)
	{
		if (node.left() == null)
		{
			return node.piece().label();
		}
		String left = walk(node.left(), steps, survival);
		String right = walk(node.right(), steps, survival);
		int index = steps.size() + 1;
		steps.add(new Step(index, left, right, node.levels(), survival && (node.levels() >= TOO_EXPENSIVE)));
		return "#" + index;
	}
	
	/** A Roman numeral for an enchantment level from I to X, the plain number otherwise. */
	public static String roman(int level)
	{
		String[] numerals = { "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X" };
		// Zero, negative values and levels above X print as plain numbers.
		return (level >= 1) && (level <= numerals.length) ? numerals[level - 1] : String.valueOf(level);
	}
	
	/** The XP points needed to go from a level to the next: 7 + 2 * level under 15, 37 + 5 per level past 15 under 30, 112 + 9 per level past 30 from 30 up. */
	public static int pointsForLevel(int level)
	{
		if (level >= 30)
		{
			return 112 + ((level - 30) * 9);
		}
		// For example, level 0 gives 7, 14 gives 35, 15 gives 37, 29 gives 107 and 30 gives 112.
		return (level >= 15) ? 37 + ((level - 15) * 5) : 7 + (level * 2);
	}
	
	/**
	 * The XP points a plan costs reading down from a level: the points of the {@code levels} levels just below that level,
	 * summed level by level the way the XP bar drains (it jumps at 15 and at 30, so a flat number would be wrong near a
	 * boundary). A plan costing more levels than that counts its levels up from level 0 instead.
	 */
	public static long pointsToSpend(int fromLevel, int levels)
	{
		// For example, (30, 3) sums levels 27, 28 and 29: 97 + 102 + 107 = 306. With levels above
		// fromLevel, top becomes levels, so the sum counts levels 0 up to levels - 1. Zero levels
		// give 0.
		int top = Math.max(fromLevel, levels);
		long sum = 0;
		for (int level = top - levels; level < top; level++)
		{
			sum += pointsForLevel(level);
		}
		return sum;
	}
}
