/*
 * Contract for building menus, given a remove flag and a role.
 */
package cip.setg;

public interface CreateMenuIF {
    public void createMenus(boolean removeMenus, String role);
}
