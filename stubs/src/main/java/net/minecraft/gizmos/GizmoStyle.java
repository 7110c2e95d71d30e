// Stand-in for Minecraft's GizmoStyle: how a gizmo is drawn (here, its outline colour).
package net.minecraft.gizmos;

public record GizmoStyle(int strokeColor) {
    public static GizmoStyle stroke(int argb) {
        return new GizmoStyle(argb);
    }
}
