/*
 * Property transform that rewrites svn:keywords file by file: it parses the current value, maps it
 * through the chosen TriStateFlags and encodes the result back to bytes.
 */
package talvatra;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

class KeywordSubstitutionFilter extends PropertyTransformAction {
   final TriStateFlags settings;
   final KeywordPropertyApplier owner;

   KeywordSubstitutionFilter(KeywordPropertyApplier owner, Collection files, String propertyName, boolean forceValue, TriStateFlags settings) {
      super(files, propertyName, forceValue);
      this.owner = owner;
      this.settings = settings;
   }

   @Override
   @Nullable
   protected byte[] transform(byte[] value) {
      KeywordFlags current = KeywordUtils.parseKeywords(SvnProperty.decodeValue(value));
      // The replacement is computed from this file's own current flags, not from one value shared
      // by all files.
      KeywordFlags replacement = this.settings.toStatus(current);
      return SvnProperty.encodeValue(replacement.toKeywordString());
   }
}
