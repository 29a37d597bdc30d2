package cip.midp.midletsuite;

import cip.logger.Level;

import com.sun.midp.io.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses the policy file into two static per-domain tables: maximum levels and default levels.
 * Both tables are filled by the same pass and cleared together when parsing fails.
 */
public final class SecurityPolicy {
    /**
     * Name of the file that contains the permissions table
     */
    public static final String POLICY_FILENAME = "/etc/MIDPSecurityPolicy.txt";
    /**
     * Name of the untrusted domain in the permissions file.
     */
    public static final String UNTRUSTED_DOMAIN_NAME = "untrusted";

    /**
     * Name of the trusted domain in the permissions file.
     */
    public static final String TRUSTED_DOMAIN_NAME = "trusted";

    /**
     * Hashtable of the maximum allowed permissions at any given time
     * for any given security domain
     */
    private static Hashtable permsTable = null;

    /**
     * Hashtable of the default permissions for any given security domain
     * for use as the initialization permission levels.
     */
    private static Hashtable defaultPermsTable = null;

    /**
     * Return the domain specific default permissions for this MIDlet suite.
     * The levels are taken from the default policy of the domain; permissions
     * the domain does not grant are dropped, or fail the installation when
     * they are required.
     *
     * @param permissions permissions that the MIDlet suite may use
     * @param domainName domain to use for determining default policy
     * @return domain specific default permissions for a MIDP application.
     * @exception InstallException installation should not proceed
     */
    public static Permission[] getDefaultPermissions(Permission[] permissions, String domainName)
            throws InstallException {
        Permission perm;
        Permission[] defaultPermList;

        // Only defaultPermsTable is checked, but readPermissionsTable() sets both tables. A failed
        // read resets them to null, so the next call tries the file again.
        if (defaultPermsTable == null) {
            try {
                readPermissionsTable();
            } catch (IOException e) {
                return null;
            }
        }

        // The vector holds the same objects as the argument. Levels set below therefore appear in
        // the result, and entries removed from the vector are left out of it.
        Vector permissionVector = new Vector(permissions.length);

        for (int i = 0; i < permissions.length; i++) {
            permissionVector.add(permissions[i]);
        }

        defaultPermList =
                (Permission[])defaultPermsTable.get(domainName);

        if (defaultPermList == null) {
            return null;
        }

        // Untrusted suites all get the same default permission.
        if (domainName.equals(UNTRUSTED_DOMAIN_NAME)) {
            // copy the permission array since each suite needs it's own.
            Permission[] cleanList = new Permission[defaultPermList.length];

            // Untrusted suites receive a copy of the whole default list no matter what they
            // requested, and required permissions are not checked. Copies keep one suite's
            // setLevel() calls out of the shared table.
            for (int i = 0; i < cleanList.length; i++) {
                cleanList[i] = defaultPermList[i].copy();
            }

            return cleanList;
        }

        for (int i = 0; i < permissions.length; i++) {
            Permission defaultPermInPolicy = null;
            // There is no break here, so if the domain lists a name twice, the last entry wins.
            for (int j = 0; j < defaultPermList.length; j++) {
                if (permissions[i].getName().equals(
                        defaultPermList[j].getName())) {
                    defaultPermInPolicy = defaultPermList[j];
                }
            }

            // A permission missing from the domain, or whose default is LEVEL_NEVER, fails
            // installation when it is required. When it is optional, it is simply dropped.
            if (defaultPermInPolicy == null ||
                defaultPermInPolicy.getLevel() == Permission.LEVEL_NEVER) {
                if (permissions[i].isRequired()) {
                    throw new InstallException(
                            "Permission authorization failure",
                            permissions[i].getName());
                } else {
                    // Permission does not override equals(), so this removes exactly this instance
                    // and never a different entry with the same name.
                    permissionVector.remove(permissions[i]);
                }
            } else {
                // This mutates the caller's object. The Permissions instance built from the result
                // shares these objects.
                permissions[i].setLevel(defaultPermInPolicy.getLevel());
            }
        }

        // make the final array of permissions for this suite
        Permission[] finalPermissionList =
                new Permission[permissionVector.size()];
        for (int i = 0; i < finalPermissionList.length; i++) {
            finalPermissionList[i] = (Permission)permissionVector.elementAt(i);
        }

        return finalPermissionList;
    }

    /**
     * Gets the maximum permissions for a specific domain.
     *
     * @param domainName Name of the domain to use for determining domain
     * @return Permission array of all known permissions or null if not found
     */
    public static Permission[] getMaxPermissions(String domainName) {
        // Same lazy load as getDefaultPermissions(). Returns null when the file cannot be read or
        // the domain is not listed.
        if (permsTable == null) {
            try {
                readPermissionsTable();
            } catch (IOException e) {
                return null;
            }
        }

        return (Permission[])permsTable.get(domainName);
    }

    /**
     * Look for an alias as a string in a vector and if found
     * replacing with all the strings in the alias.
     *
     * @param vector A Vector of String objects to look for
     * @param aliases permission aliases
     * @return vector with any alias expanded
     */
    private static Vector expandAlias(Vector vector, Hashtable aliases) {

        // The alias table is null until the first alias line. Lines read before that line are not
        // expanded.
        if (aliases == null || vector == null) {
            return vector;
        }

        Vector oldVector = vector;

        vector = new Vector(oldVector.size());

        for (int i = 0; i < oldVector.size(); i++) {
            String permString = (String)oldVector.elementAt(i);
            boolean aliasFound = false;

            // Only names without a dot are looked up as aliases. Expansion goes one level deep, so
            // names inside an alias are not expanded again. An unmatched dotless name is kept as
            // written.
            if (permString.indexOf('.') == -1) {
                Enumeration aliasEnum = aliases.keys();
                String aliasKey;
                while (aliasEnum.hasMoreElements()) {
                    aliasKey = (String)aliasEnum.nextElement();

                    // look for the aliasKey in the vector
                    if (permString.equals(aliasKey)) {
                        // got a match

                        // get the values of the aliasKey and add them to
                        // the vector.
                        Vector aliasVector = (Vector)aliases.get(aliasKey);

                        for (int j = 0; j < aliasVector.size(); j++) {
                            vector.addElement(aliasVector.elementAt(j));
                        }
                        aliasFound = true;
                        break; // break out of the inner aliasEnum loop
                    }
                }
            }

            if (aliasFound) {
                aliasFound = false;
                continue;
            }

            vector.addElement(permString);
        }

        return vector;
    }

    /**
     * Return the Permission Level for a string.
     *
     * @param levelString the value of the string
     * @return the Permission Level
     * @exception IllegalArgumentException if the string is not a known level
     */
    private static byte getPermLevelFromString(String levelString) {
        // Only these four lowercase strings are accepted. "blanket" maps to LEVEL_BLANKET, never
        // to LEVEL_BLANKET_GRANTED. Anything else throws, and readPermissionsTable() turns that
        // into an IOException.
        if ("allow".equals(levelString)) {
            return Permission.LEVEL_ALLOW;
        }

        if ("blanket".equals(levelString)) {
            return Permission.LEVEL_BLANKET;
        }

        if ("session".equals(levelString)) {
            return Permission.LEVEL_SESSION;
        }

        if ("oneshot".equals(levelString)) {
            return Permission.LEVEL_ONE_SHOT;
        }

        throw new IllegalArgumentException("bad perm level: " +
                                           levelString);
    }

    /**
     * Read the permission table from the policy file and builds
     * the table.
     *
     * @exception IOException Thrown if the file is not found.
     * @exception InstallException Thrown if there is a problem with
     *   the file.
     */
    private static void readPermissionsTable()
            throws InstallException, IOException {

        InputStream input;

        final String policyFilename = POLICY_FILENAME;

        // The policy ships with the program; a missing one gives null, reported as an IOException,
        // which the public getters convert into a null result.
        input = SecurityPolicy.class.getResourceAsStream(policyFilename);

        if (input == null) {
            throw new IOException("Unable to open security policy file: " +
                    policyFilename);
        }

        try {
            // Fresh tables are created before parsing begins. If any exception occurs, both are
            // set back to null so a half-built policy is never kept.
            permsTable = new Hashtable();
            defaultPermsTable = new Hashtable();

            PermissionProperties policyProperties = new PermissionProperties();

            Vector maxPermsVector = new Vector();
            Vector defaultPermsVector = new Vector();

            String domainName = null;
            Hashtable aliasTable = null;
            byte oneshotLevel;
            byte sessionLevel;

            policyProperties.load(input);

            // Entries are handled in index order: a domain line opens a section and the lines
            // after it belong to that section. Lines before the first domain line end up in the
            // first domain.
            for (int i = 0; i < policyProperties.size(); i++) {
                String name, value;

                name = policyProperties.getKeyAt(i);
                value = policyProperties.getValueAt(i);

                if ("alias".equals(name)) {
                    // The value is split at its first space into the alias name and a
                    // comma-separated list. For example, "net a.b,c.d" gives key "net" and values
                    // [a.b, c.d]. A value with no space makes substring() throw, which aborts the
                    // parse.
                    int delimIndex = value.indexOf(' ');
                    String aliasKey = value.substring(0, delimIndex);
                    String aliasValue =
                            value.substring(delimIndex + 1, value.length());
                    if (aliasTable == null) {
                        aliasTable = new Hashtable();
                    }
                    aliasTable.put(aliasKey, Util.getCommaSeparatedValues(aliasValue));
                } else if ("domain".equals(name)) {
                    // Each domain line stores the section collected so far under the previous
                    // domain. If a domain name is repeated, the later section replaces the earlier
                    // one.
                    if (domainName != null) {
                        permsTable.put(domainName,
                                vectorToArray(maxPermsVector));

                        defaultPermsTable.put(domainName,
                                vectorToArray(defaultPermsVector));

                        maxPermsVector.clear();
                        defaultPermsVector.clear();
                    }

                    domainName = value;
                } else if ("allow".equals(name)) {
                    // For "allow", the maximum and the default level are both LEVEL_ALLOW.
                    setPerms(expandAlias(Util.getCommaSeparatedValues(value),
                            aliasTable),
                            maxPermsVector, defaultPermsVector,
                            Permission.LEVEL_ALLOW,
                            Permission.LEVEL_ALLOW);

                } else {
                    // look for oneshot(session)
                    int optIndex = name.indexOf('(');
                    // A key such as "blanket(session)" sets the maximum from the text before the
                    // parenthesis and the default from the text inside it, here 6 and 5. Without
                    // parentheses, the default is LEVEL_DENY.
                    if (optIndex != -1) {
                        String oneshotText = name.substring(0, optIndex);
                        String sessionText = name.substring(optIndex + 1,
                                name.indexOf(')'));
                        oneshotLevel = getPermLevelFromString(oneshotText);
                        sessionLevel = getPermLevelFromString(sessionText);
                    } else {
                        oneshotLevel = getPermLevelFromString(name);
                        sessionLevel = Permission.LEVEL_DENY;
                    }

                    setPerms(expandAlias(Util.getCommaSeparatedValues(value),
                            aliasTable),
                            maxPermsVector, defaultPermsVector,
                            oneshotLevel, sessionLevel);
                }
            }

            // Stores the last domain's section, which no later domain line would otherwise flush.
            if (domainName != null) {
                permsTable.put(domainName, vectorToArray(maxPermsVector));
                defaultPermsTable.put(domainName,
                        vectorToArray(defaultPermsVector));

                maxPermsVector.clear();
                defaultPermsVector.clear();
            }

        } catch (Exception e) {
            permsTable = null;
            defaultPermsTable = null;
            // Only the message is kept; the cause and its type are dropped.
            throw new IOException("Exception occured while parsing policy file");
        } finally {
            try {
                // A failure while closing is ignored so that it does not hide the parse result.
                input.close();
            } catch (Exception e) {
            }
        }

        // Both tables are dumped only at debug level, to the trace and to standard out.
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            dumpPolicy(permsTable);
            dumpPolicy(defaultPermsTable);
        }
    }

    /**
     * Converts a vector to a permission object arrays.
     *
     * @param vector vector containing permission objects
     * @return array of permission objects
     */
    private static Permission[] vectorToArray(Vector vector) {
        Permission[] permArray = new Permission[vector.size()];

        for (int i = 0; i < permArray.length; i++) {
            permArray[i] = (Permission)vector.elementAt(i);
        }

        return permArray;
    }

    /**
     * Dump the contents of the permissions table.
     *
     * @param table Hashtable of permissions to dump to the trace and standard out.
     */
    private static void dumpPolicy(Hashtable table) {
        Object[] domains = table.keySet().toArray();
        for (int i = 0; i < domains.length; i++) {
            TraceDefaults.traceInterface.debug(SecurityPolicy.class.getSimpleName(),"?", "Domain:" + domains[i]);
            System.out.println("Domain:" + domains[i]);

            Permission[] perms = (Permission[])table.get(domains[i]);
            for (int j = 0; j < perms.length; j++) {
                TraceDefaults.traceInterface.debug(SecurityPolicy.class.getSimpleName(),"?", perms[j].toString());
                System.out.println(perms[j]);
            }
        }
    }

    /**
     * Enter the permissions from strings into the two vectors
     * as the right type of permissions.
     *
     * @param permStrings permission strings to parse
     * @param maxPermsVector vector for the maxPerms
     * @param defaultPermsVector vector for the defaultPerms
     * @param maxPermLevel maximum permission level for the permissions
     * @param defaultPermLevel default level for the permissions
     */
    private static void setPerms(Vector permStrings,
            Vector maxPermsVector, Vector defaultPermsVector,
            byte maxPermLevel, byte defaultPermLevel) {

        for (int i = 0; i < permStrings.size(); i++) {
            String permString = (String)permStrings.elementAt(i);

            // Permission.create() returns null for an unknown name; such names are skipped.
            Permission maxPerm = Permission.create(permString, maxPermLevel);
            if (maxPerm == null) {
                continue;
            }
            maxPermsVector.add(maxPerm);

            defaultPermsVector.add(Permission.create(permString,
                    defaultPermLevel));
        }
    }
}
