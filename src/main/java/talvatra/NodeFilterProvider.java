package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class NodeFilterProvider extends AbstractNodeFilter {
  private final PatternFactory patternFactory;
  final RevisionTreeView owner;

  NodeFilterProvider(RevisionTreeView revisionTreeView) {
    super();
    patternFactory = new PatternFactoryImpl(s -> {
      if (!StringUtil.contains(s, '*') && !StringUtil.contains(s, '?')) {
        return new WildcardPattern("*" + s + "*");
      }
      return new WildcardPattern(s);
    });
    this.owner = revisionTreeView;
  }

  @Override
  @NotNull
  public Predicate createFilter(@NotNull String text) {
      if (text == null) {
          reportNullViolation(0);
      }
      Predicate predicate = patternFactory.createPattern(text);
      if (predicate == null) {
          reportNullViolation(1);
      }
      return predicate;
  }

  @Nullable
  protected String buildNodeKey(@NotNull Node node) {
    if (node == null) {
      reportNullViolation(2);
    }
    Object data = node.getValue();
    if (!(data instanceof TransactionItem)) {
      return null;
    }
    TransactionItem item = (TransactionItem) data;
    return item.getTitle() + "\u0000" + item.getRevision();
  }

  @Override
  @Nullable
  protected String getNodeKey(@NotNull Object obj) {
    return buildNodeKey((Node) obj);
  }

  private static void reportNullViolation(int index) {
    String format;
    switch (index) {
      case 1:
        format = "@NotNull method must not return null";
        break;
      default:
        format = "Argument %s for @NotNull parameter must not be null";
        break;
    }
    int argCount;
    switch (index) {
      case 1:
        argCount = 0;
        break;
      default:
        argCount = 1;
        break;
    }
    Object[] args = new Object[argCount];
    switch (index) {
      case 1:
        break;
      default:
        args[0] = "0";
        break;
    }
    String message = String.format(format, args);
    RuntimeException exception;
    switch (index) {
      case 1:
        exception = new IllegalStateException(message);
        break;
      default:
        exception = new IllegalArgumentException(message);
        break;
    }
    throw exception;
  }
}
