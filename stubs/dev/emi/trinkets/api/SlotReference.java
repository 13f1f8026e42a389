// Stand-in for Trinkets (dev.emi.trinkets.api.SlotReference): a trinket slot inventory and an index in it.
package dev.emi.trinkets.api;

public record SlotReference(TrinketInventory inventory, int index) {
}
