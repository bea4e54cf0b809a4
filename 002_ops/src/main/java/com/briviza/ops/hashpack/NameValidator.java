package com.briviza.ops.hashpack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is responsible of name file validation. Name is used for HashCode 
 * file, Zip file, Report file...
 * 
 *
 */
public class NameValidator {

    private final Pattern pattern;

    public NameValidator() {
        // Name file cannot start with accent like letter like ê.
        pattern = Pattern.compile("(\\.*[\\w+#~\\$-])|[\\w+#\\$~][\\w+#~\\$\\.-]*");
    }

    /**
     * Check name validity of a file properties.
     * 
     * @param name file name
     * @throws IllegalArgumentException if the name is not valid. The pattern is :<br>
     *         <ul>
     *         <li> (\\.*[\\w+#~\\$-])</li>
     *         <li> |[\\w+#\\$~][\\w+#~\\$\\.-]*</li>
     *         </ul>
     *         
     *         More explanations :
     *         The rule is "[\\w+#\\$~][\\w+#~\\$\\.-]*". Except special case, a file 
     *         name never start with a point.
     *         For example, those names are valids :
     *         <ul>
     *         <li> Hashcode</li>
     *         <li> Hashcode.lst</li>
     *         <li> Hashc.ode.lst</li>
     *         <li> 7-Hashcode.lst</li>
     *         </ul>
     *         
     *         Special case : the name can be points followed by a single
     *         character matching the pattern "[\\w+#~\\$-]" :
     *         <ul>
     *         <li>.c</li>
     *         <li>..c</li>
     *         </ul>
     * 
     *         
     */
    public void check(String name)
    {
        Matcher matcher = pattern.matcher(name);

        if (!matcher.matches()) {
            String message = Resources.getErrorResource().getString("hashpack-err-005");
            throw new IllegalArgumentException(message);
        }
    }    
}
