/*
 * Example of a calling program. With no arguments it opens the Advanced Query dialog on the
 * ADVQUERY table, then prints the query that the user built, its parameters and the NAME of each
 * saved query that it finds. With the arguments APPCODE CHARSET it opens the application-code form
 * on the DATAPREPARE_COL rows of APPCODE and prints the where and order by clauses.
 */
package com.solrolin.epbaqb.example;

import com.epb.pst.entity.Advquery;
import com.epb.pst.entity.EpMacroProperty;
import com.solrolin.epbaqb.ui.AdvancedQueryBuilder;
import com.solrolin.epbaqb.ui.AdvancedQueryBuilderDialog;
import com.solrolin.epbbns.bean.ApplicationHomeVariable;
import com.solrolin.epbtls.EpbApplicationUtility;

import java.util.ArrayList;
import java.util.List;

public class AdvancedQueryBuilderExample {

    public static void main(String[] args) {
        AdvancedQueryBuilderDialog dialog = new AdvancedQueryBuilderDialog();
        AdvancedQueryBuilder advancedQueryBuilder = dialog.getAdvancedQueryBuilder();
        // Two arguments open the application-code form; any other count, including none, opens the
        // entity form on ADVQUERY.
        if (args.length == 2) {
            advancedQueryBuilder.prepare(args[0], args[1]);
            dialog.setVisible(true);
            System.out.println("Where clause: " + advancedQueryBuilder.getWhereClause());
            System.out.println("Order by clause: " + advancedQueryBuilder.getOrderByClause());
            System.out.println("Parameters: " + advancedQueryBuilder.getParameterList());
        } else {
            ApplicationHomeVariable applicationHomeVariable = new ApplicationHomeVariable();
            applicationHomeVariable.setHomeAppCode("EXAMPLE");
            applicationHomeVariable.setHomeUserId(System.getProperty("user.name"));
            applicationHomeVariable.setHomeCharset("ENG");
            List<EpMacroProperty> epMacroPropertys = new ArrayList<EpMacroProperty>();
            epMacroPropertys.add(translation("NAME", "Query Name"));
            epMacroPropertys.add(translation("SHARE_FLG", "Shared"));
            epMacroPropertys.add(translation("CREATE_USER_ID", "Created By"));
            epMacroPropertys.add(translation("CREATE_DATE", "Created On"));
            // The last argument, null here, leaves every field selectable. The tests pass field
            // names such as timeStamp here to keep those fields out of the lists.
            advancedQueryBuilder.prepare(Advquery.class, epMacroPropertys, applicationHomeVariable, null);
            dialog.setVisible(true);
            System.out.println("Native query: " + advancedQueryBuilder.getNativeQueryString());
            System.out.println("JPQL query: " + advancedQueryBuilder.getJpqlQueryString());
            System.out.println("Parameters: " + advancedQueryBuilder.getParameterList());
            // The native string and the parameter list are read together, so ?1 takes the first
            // parameter, ?2 the second, and so on.
            for (Advquery advquery : EpbApplicationUtility.getEntityBeanResultList(Advquery.class, advancedQueryBuilder.getNativeQueryString(), advancedQueryBuilder.getParameterList())) {
                System.out.println("Found: " + advquery.getName());
            }
        }
        // The dialogs' shared owner frame keeps Swing running, so the program ends here.
        System.exit(0);
    }

    /**
     * Builds a label for one ADVQUERY column. The test form shows that the label replaces the raw
     * column name in the field list.
     */
    private static EpMacroProperty translation(String columnName, String text) {
        EpMacroProperty epMacroProperty = new EpMacroProperty();
        epMacroProperty.setTableName("ADVQUERY");
        epMacroProperty.setColumnName(columnName);
        epMacroProperty.setText(text);
        return epMacroProperty;
    }
}
