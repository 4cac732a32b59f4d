/*
 * Renders a centered credit line built from four localized strings, two of which are tappable
 * brand names that open fixed web addresses through the platform URI handler. A short rounded
 * accent bar painted with a four-color horizontal gradient sits above the text. The annotated text
 * and the gradient brush are built once per composition from theme colors and string resources,
 * then shared by both layout branches. The compact flag picks between a flat column with smaller
 * type and a translucent bordered card with larger type and inner padding. Each branch carries its
 * own test tag so UI tests can tell them apart.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.LocalLudoColors

/**
 * Branded footer showing the "product of" and "powered by" credits, with each
 * brand name rendered as an underlined link that opens its website.
 *
 * A thin gradient accent line in the four Ludo colors sits above the text.
 *
 * @param modifier    Parent layout modifier.
 * @param compact     When true, renders a smaller flat footer.
 *                    When false (default), renders the text inside a
 *                    translucent rounded surface with a border.
 */
@Composable
fun BrandFooter(
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    // The palette is read from a composition local, so the link colors and gradient follow
    // whatever LudoColors the enclosing theme provides.
    val ludoColors = LocalLudoColors.current
    // Captured here because the LinkInteractionListener lambdas run outside composition and cannot
    // read composition locals themselves.
    val uriHandler = LocalUriHandler.current

    // Spacing between segments is added in code, so these strings should not carry leading or
    // trailing spaces or the footer shows doubled gaps.
    val productOf    = stringResource(R.string.footer_product_of)
    val fbName       = stringResource(R.string.footer_brand_friendsbuddy)
    val poweredByAmp = stringResource(R.string.footer_powered_by_amp)
    val wbmsName     = stringResource(R.string.footer_brand_wbms)

    // Both link styles share bold weight and underline and differ only in color: blue for the
    // first brand, red for the second.
    val fbLinkStyle = TextLinkStyles(
        style = SpanStyle(
            color = ludoColors.blue.main,
            fontWeight = FontWeight.Bold,
            textDecoration = TextDecoration.Underline,
        ),
    )
    val wbmsLinkStyle = TextLinkStyles(
        style = SpanStyle(
            color = ludoColors.red.main,
            fontWeight = FontWeight.Bold,
            textDecoration = TextDecoration.Underline,
        ),
    )

    // Build the annotated string by concatenation; no line breaks between segments.
    val annotatedFooter: AnnotatedString = buildAnnotatedString {
        append(productOf); append(" ")
        withLink(
            LinkAnnotation.Url(
                url = FRIENDSBUDDY_URL,
                styles = fbLinkStyle,
                linkInteractionListener = LinkInteractionListener {
                    // Supplying a listener replaces the default open action of LinkAnnotation.Url,
                    // so this call is what opens the page; runCatching discards a failure, such as
                    // no app able to handle the address, instead of letting the tap throw.
                    runCatching { uriHandler.openUri(FRIENDSBUDDY_URL) }
                },
            ),
        ) { append(fbName) }
        // The finished text reads product-of label, space, first brand, space, powered-by label,
        // space, second brand, so four strings get exactly three added spaces.
        append(" "); append(poweredByAmp); append(" ")
        withLink(
            LinkAnnotation.Url(
                url = WBMS_URL,
                styles = wbmsLinkStyle,
                linkInteractionListener = LinkInteractionListener {
                    // Same handling as the first link, pointed at the second constant.
                    runCatching { uriHandler.openUri(WBMS_URL) }
                },
            ),
        ) { append(wbmsName) }
    }

    // Colors are spaced evenly left to right, so on the 56 dp compact bar the four hues sit about
    // 18.7 dp apart (56 / 3).
    val accentBrush = Brush.horizontalGradient(
        colors = listOf(
            ludoColors.red.main,
            ludoColors.yellow.main,
            ludoColors.green.main,
            ludoColors.blue.main,
        ),
    )

    if (compact) {
        // ── Compact variant: flat footer, full-width, no card ───────────────
        Column(
            modifier = modifier
                .fillMaxWidth()
                .testTag("brand_footer_compact"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Clipping to CircleShape before drawing the background rounds both ends of the bar
            // into pill caps; with the order reversed the brush would paint square corners.
            Box(
                modifier = Modifier
                    .width(56.dp)
                    .height(2.5.dp)
                    .clip(CircleShape)
                    .background(brush = accentBrush),
            )
            Spacer(Modifier.height(5.dp))
            // Horizontal padding keeps wrapped, centered lines off the screen edges, which the
            // full variant gets from its Column padding instead.
            Text(
                text = annotatedFooter,
                style = MaterialTheme.typography.labelSmall.copy(
                    fontSize = 11.sp,
                    letterSpacing = 0.2.sp,
                    lineHeight = 16.sp,
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 8.dp),
            )
        }
    } else {
        // ── Full variant: translucent card with rounded corners and a border ─
        Surface(
            modifier = modifier
                .fillMaxWidth()
                .testTag("brand_footer"),
            shape = RoundedCornerShape(18.dp),
            color = MaterialTheme.colorScheme.surface.copy(alpha = 0.88f),
            tonalElevation = 1.dp,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        ) {
            // Inner padding of 16 by 12 dp keeps the accent bar and text clear of the 18 dp
            // rounded corners and the 1 dp border.
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Gradient accent line — echoes the Ludo palette order (R→Y→G→B).
                Box(
                    modifier = Modifier
                        .width(72.dp)
                        .height(3.dp)
                        .clip(CircleShape)
                        .background(brush = accentBrush),
                )
                Spacer(Modifier.height(8.dp))

                // Uses larger type than the compact variant, 12.5 sp on 19 sp lines versus 11 sp
                // on 16 sp, with line height in both cases roughly 1.5 times the font size.
                Text(
                    text = annotatedFooter,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 12.5.sp,
                        letterSpacing = 0.2.sp,
                        lineHeight = 19.sp,
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Each constant is used both as the annotation URL and as the address the listener opens, so
 * changing it here keeps the two in step.
 */
private const val FRIENDSBUDDY_URL   = "https://parent-company.example"
private const val WBMS_URL           = "https://web-agency.example"
