/*
 * Parses a filter string into exclude patterns, wildcard patterns and exact names, converting
 * wildcards to regular expressions.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

final class WildcardFilter
{
    final List excludePatterns = new ArrayList();
    final List wildcardPatterns = new ArrayList();
    final List exactNames = new ArrayList();
    final FilterOptions options = new FilterOptions();

    protected WildcardFilter(String filter)
    {
        // Tokens are split on tabs, spaces and commas; empty tokens, such as the one a leading
        // separator produces, are skipped.
        String strAr[] = filter.split("[\t ,]+");
        for(String str : strAr)
        {
            if(str.length() == 0)
                continue;
            try
            {
                // a leading '!' marks an exclude pattern
                if(str.startsWith("!"))
                {
                    // E.g. "!*.bak" adds the pattern ".*\.bak" to excludePatterns, while "a?c"
                    // goes to wildcardPatterns and "main" to exactNames.
                    excludePatterns.add(toPattern(str.substring(1).trim()));
                } else
                if(str.indexOf('?') >= 0 || str.indexOf('*') >= 0)
                    wildcardPatterns.add(toPattern(str));
                else
                    exactNames.add(str);
            }
            catch(PatternSyntaxException e)
            {
                // A token whose pattern fails to compile is logged and dropped, and parsing
                // continues.
                SshAlgorithmResolver.logger.error(e.getMessage(), e);
            }
        }

    }

    private static Pattern toPattern(String filter)
    {
        // Only '*', '?' and '.' are translated; every other character is copied as is and keeps
        // any regex meaning it has.
        StringBuilder sb = new StringBuilder();
        for(int c = 0; c < filter.length(); c++)
        {
            char chr = filter.charAt(c);
            switch(chr)
            {
            case 42: // '*'
                sb.append(".*");
                break;

            case 46: // '.'
                sb.append('\\');
                sb.append(chr);
                break;

            case 63: // '?'
                sb.append('.');
                break;

            default:
                sb.append(chr);
                break;
            }
        }

        return Pattern.compile(sb.toString());
    }
}
