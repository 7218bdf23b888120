/*
 * Base for a changes view whose content stacks general options above advanced options and paints
 * separator lines around the advanced options. It also fills a toolbar with an options item,
 * previous and next change actions, and a whitespace submenu. The option controls and the options
 * item come from createGeneralOptions, createAdvancedOptions and createOptionsItem. The actions
 * come from registerActions.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public abstract class WhitespaceOptionsPage extends ChangesViewBase {
    protected WhitespaceOptionsPage(final ViewContext frame,
                                    final FontSpec font,
                                    final ChangesViewSettings navigationActions,
                                    final Object refreshTimer,
                                    final Executor executor) {
        super(frame, font, navigationActions, refreshTimer, executor);
    }

    @Override
    @NotNull
    protected String getTitle() {
        // The title is empty.
        return "";
    }

    public final Composite createContent(boolean hasBorder,
                                         final MenuModel viewMenuModel,
                                         final Composite parent,
                                         final ActionContext2 context) {

        final Composite composite = CompositeUtils.createComposite(parent);

        // Both controls are created as children of composite, which the grid layout below
        // requires.
        final Control generalOptions = createGeneralOptions(composite);
        final Control advancedOptions = createAdvancedOptions(composite);

        final GridLayoutHelper gridLayout = GridLayoutHelper.create(composite);
        gridLayout.addFillColumn();
        // General options sit in a top row aligned center and end. After a gap and an empty row,
        // advanced options go in a fill row that takes the extra height. With a border, one more
        // row is added below.
        gridLayout.add(generalOptions, gridLayout.addRow(), 0, GridAlignment.CENTER, GridAlignment.END);
        gridLayout.addGap();
        gridLayout.addRow();
        gridLayout.add(advancedOptions, gridLayout.addFillRow(), 0);
        if (hasBorder) {
            gridLayout.addRow();
        }

        // draws separator lines above and, with a border, below the advanced options
        composite.addListener(SWT.Paint, event -> {
            // Bounds are read at each paint, so the lines follow layout changes. With y=40 and
            // height=100, the one-pixel lines are at y 39 and, with a border, y 140.
            final Rectangle bounds = advancedOptions.getBounds();
            event.gc.setBackground(getColors().getSeparatorColor(composite));
            event.gc.fillRectangle(bounds.x, bounds.y - 1, bounds.width, 1);
            if (hasBorder) {
                event.gc.fillRectangle(bounds.x, bounds.y + bounds.height, bounds.width, 1);
            }
        });
        final ActionMap actionMap = new ActionMap();
        registerActions(actionMap, viewMenuModel, context);

        final AbstractProgressTask whitespaceOptionsView = createOptionsItem();
        // The options item is registered under FileComparePanel2.helpId along with the menu model.
        actionMap.register(FileComparePanel2.helpId, whitespaceOptionsView, viewMenuModel);

        whitespaceOptionsView.setImage(com.miratra.talvatra.Icons.getFilterIcon());

        // The toolbar must be filled after registerActions, because it looks up the previous and
        // next change actions and the three ignore-whitespace actions in that map.
        fillToolbar(actionMap, toolBarBuilder -> {
            toolBarBuilder.addSeparator(false);
            toolBarBuilder.add(whitespaceOptionsView);
            toolBarBuilder.addSeparator(false);
            toolBarBuilder.add(actionMap.get(DiffActions.PREVIOUS_CHANGE));
            toolBarBuilder.add(actionMap.get(DiffActions.NEXT_CHANGE));
            toolBarBuilder.addMenu("Whitespace Options", null, subMenu -> {
                subMenu.add(actionMap.get(CompareActionIds.IGNORE_LEADING_WHITESPACE));
                subMenu.add(actionMap.get(CompareActionIds.IGNORE_TRAILING_WHITESPACE));
                subMenu.add(actionMap.get(CompareActionIds.IGNORE_INNER_WHITESPACE));
            });
        });
        return composite;
    }
}
