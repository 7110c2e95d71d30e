// Stand-in for Minecraft's Scoreboard: the teams by name, and which team each member (by scoreboard name) is on.
package net.minecraft.world.scores;

import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamOf = new LinkedHashMap<>();

    public synchronized PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public synchronized PlayerTeam addPlayerTeam(String name) {
        return teams.computeIfAbsent(name, PlayerTeam::new);
    }

    public synchronized boolean addPlayerToTeam(String member, PlayerTeam team) {
        teamOf.put(member, team);
        return true;
    }

    public synchronized boolean removePlayerFromTeam(String member) {
        return teamOf.remove(member) != null;
    }

    public synchronized PlayerTeam getPlayersTeam(String member) {
        return teamOf.get(member);
    }
}
