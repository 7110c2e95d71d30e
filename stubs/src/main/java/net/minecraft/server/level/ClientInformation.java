// Stand-in for Minecraft's ClientInformation: what the client told the server about itself.
package net.minecraft.server.level;

public record ClientInformation(String language) {
}
