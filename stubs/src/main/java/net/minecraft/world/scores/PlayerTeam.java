// Stand-in for Minecraft's PlayerTeam: a named team with an optional colour.
package net.minecraft.world.scores;

import java.util.Optional;

public class PlayerTeam {
    private final String name;
    private Optional<TeamColor> color = Optional.empty();

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setColor(Optional<TeamColor> color) {
        this.color = color;
    }
}
